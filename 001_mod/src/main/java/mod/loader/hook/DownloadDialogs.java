/*
 * Builds and shows a dialog listing the ways to get a game, in this order: local XAPK files, the
 * detail's download URLs, a store details link, then one entry per configured app-store channel.
 * Each source becomes a DownloadItem. An inline BaseAdapter draws the items and sends a click to
 * the installer, a browser VIEW intent or a market page, depending on which fields the item has.
 * The close button dismisses the dialog.
 */
package mod.loader.hook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.MyApp;
import mod.loader.arm.ui.bean.BeanOfGameDetail;
import mod.loader.arm.ui.bean.utils.XapkFile;

public class DownloadDialogs {

    /**
     * The clicked view is accepted so the method fits the click lambda, but only the dialog is
     * used.
     */
    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * titleRid is a string resource shown as the dialog title. details is read without a null
     * check, so it must be non-null; a null appInfoFiles or a null urlsInfo simply adds no rows.
     */
    public static void showDownloadDialog(Context context, int titleRid,
                                          BeanOfGameDetail details, List<XapkFile> appInfoFiles) {

        View v = View.inflate(context, R.layout.dialog_game_download_list, null);

        final List<DownloadItem> items = new ArrayList<>();

        if(appInfoFiles != null) {
            for (XapkFile xf : appInfoFiles) {
                items.add(new DownloadItem(xf));
            }
        }

        if(details.urlsInfo != null) {
            for (BeanOfGameDetail.UrlInfo urlInfo : details.urlsInfo) {
                items.add(new DownloadItem(urlInfo, details.pkgvername));
            }
        }

        // The store row has a URL, no channel and no version, so a click opens the link and the
        // version tip stays hidden; enabled only picks the gray background.
        items.add(new DownloadItem(details.getPkgname(),
                "去：谷歌市场", null,
                "https://play.google.com/store/apps/details?id=" + details.getPkgname(),
                null,
                details.canDownloadFromStore()));


        // One row per appStoreNames entry, in the map's iteration order: the key becomes the
        // channel and the value the label suffix. url is null, so a click goes to openMarketPage.
        for(Map.Entry<String, String> entry : LoaderConfig.appStoreNames.entrySet()) {
            items.add(new DownloadItem(details.getPkgname(),
                    "去：" + entry.getValue(), entry.getKey(), null, details.pkgvername, details.canDownloadFromStore()));
        }

        final Context finalContext = context;
        BaseAdapter adapter = new BaseAdapter() {

            @Override
            public DownloadItem getItem(int position) {
                return items.get(position);
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }


            // The action is chosen by priority: an XAPK file wins over a URL, a URL over a
            // channel, and an item with none of them shows a toast.
            private void onItemClick(DownloadItem item, Context context, View v) {
                item.toString();
                if (item.xapkFile != null) {
                    PackageInstallHelper.launchInstaller(context, item.xapkFile);
                } else if (!TextUtils.isEmpty(item.url)) {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(item.url)));
                } else if (!TextUtils.isEmpty(item.channel)) {
                    AppFileUtils.openMarketPage(context, item.pkgName, item.channel);
                } else {
                    CustomToast.showFormatted(context, "无链接！");
                }
            }


            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows keep their old background, tip and listener, so the code below
                // resets all three on each bind.
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.itemview_urlinfo, null);
                }

                DownloadItem item = getItem(position);
                ((TextView) convertView.findViewById(R.id.title)).setText(item.title);
                // Green marks a local file, gray a disabled row and dark the rest.
                if(item.xapkFile != null) {
                    convertView.findViewById(R.id.title).setBackground(MyApp.getAppContext().getDrawable(R.drawable.button_green));
                } else if (!item.enabled) {
                    convertView.findViewById(R.id.title).setBackground(MyApp.getAppContext().getDrawable(R.drawable.button_gray));
                } else {
                    convertView.findViewById(R.id.title).setBackground(MyApp.getAppContext().getDrawable(R.drawable.button_dark));
                }

                // Only URL rows with a version show the tip. In practice these are the urlsInfo
                // rows when pkgvername is non-empty, because store rows have no version and
                // channel rows have no URL.
                if (!TextUtils.isEmpty(item.version) && item.xapkFile == null && !TextUtils.isEmpty(item.url)) {
                    convertView.findViewById(R.id.tip).setVisibility(View.VISIBLE);
                    ((TextView) convertView.findViewById(R.id.tip)).setText(HtmlTextUtils.getHtmlStringFormatted(R.string.chat_pkg_ver_rec1, item.version));
                } else {
                    convertView.findViewById(R.id.tip).setVisibility(View.GONE);
                }
                // The listener sits on the title view rather than the row and uses the context
                // captured at the start of showDownloadDialog.
                convertView.findViewById(R.id.title).setOnClickListener(v -> onItemClick(item, finalContext, v));
                return convertView;
            }
        };

        ((ListView)v.findViewById(R.id.listview)).setAdapter(adapter);

        // The dialog uses LoaderConfig.themeStyle. The title text and close listener belong to the
        // inflated layout and are set after setView but before show.
        final AlertDialog dialog = new AlertDialog.Builder(context, LoaderConfig.themeStyle).create();
        dialog.setView(v);
        ((TextView) v.findViewById(R.id.title)).setText(titleRid);
        v.findViewById(R.id.btn_close).setOnClickListener(v1 -> dismissDialog(dialog, v1));

        dialog.show();
    }

    /**
     * A flat record for one row. Which of xapkFile, url and channel is set decides both the click
     * action and the colour.
     */
    private static class DownloadItem {
        public String title;
        public String url;
        public String pkgName;
        public String channel;
        public String version;
        /**
         * Defaults to true, so only the six-argument constructor can disable a row.
         */
        public boolean enabled = true;
        public XapkFile xapkFile;

        @Override
        public String toString() {
            return String.format("[%s], [%s],[%s],[%s], [%s]", version, title, url, channel, pkgName);
        }

        DownloadItem(String pkgname, String title, String cn, String url, String pkgver, boolean enabled) {
            this.pkgName = pkgname;
            this.title = title;
            this.channel = cn;
            this.url = url;
            this.version = pkgver;
            this.enabled = enabled;
        }

        /**
         * URL rows use the host as the label and leave channel null, so a click opens the URL.
         */
        DownloadItem(BeanOfGameDetail.UrlInfo urlInfo, String version) {
            url = urlInfo.url;
            title = urlInfo.host;
            this.version = version;
        }

        /**
         * Local file rows are labelled with the file label, an underscore and the version, e.g.
         * "Game_1.2".
         */
        DownloadItem(XapkFile xf) {
            xapkFile = xf;
            title = xapkFile.getLabel().toString() + "_" + xf.getVersion();
        }
    }

}
