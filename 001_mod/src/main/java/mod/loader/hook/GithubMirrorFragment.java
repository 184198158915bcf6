/*
 * Lets the user pick one of ten mirror choices, indexed 0 to 9, and stores the pick under the
 * "gitproxy" preference key. When the view is created, the radio group is checked from the stored
 * value. Each later change writes the new index and shows a confirmation toast. The check button
 * runs a background task that sets mirrors 1 to 9 in turn as the forced proxy and times a settings
 * fetch for each. It then relabels that mirror's button with the elapsed time, or with a failure
 * message.
 */
package mod.loader.hook;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import mod.loader.arm.LoaderConfig;

public class GithubMirrorFragment extends Fragment {

    /**
     * Holds ids for mirrors 1 to 9 only, so the loop in onCreateView never replaces the layout's
     * label for mirror 0.
     */
    int[] mirrorIds = new int[]{
            R.id.mirror_1, R.id.mirror_2, R.id.mirror_3, R.id.mirror_4, R.id.mirror_5,
            R.id.mirror_6, R.id.mirror_7, R.id.mirror_8, R.id.mirror_9
    };

    /**
     * Maps a stored index to its radio button id. Any value outside 0 to 9 falls to the default
     * branch and selects mirror 0, so a bad stored preference still checks a button.
     */
    private int mirrorIdOf(int i) {
        switch (i) {
            default:
            case 0:
                return R.id.mirror_0;
            case 1:
                return R.id.mirror_1;
            case 2:
                return R.id.mirror_2;
            case 3:
                return R.id.mirror_3;
            case 4:
                return R.id.mirror_4;
            case 5:
                return R.id.mirror_5;
            case 6:
                return R.id.mirror_6;
            case 7:
                return R.id.mirror_7;
            case 8:
                return R.id.mirror_8;
            case 9:
                return R.id.mirror_9;
        }
    }

    private void onCheckClicked(View v) {
        new MirrorSpeedTestTask().execute();
    }

    /**
     * Each button id writes its matching index, the inverse of mirrorIdOf. An id not listed writes
     * nothing, but the toast still shows.
     */
    private void onMirrorChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.mirror_0:
                MmkvPreferences.putInt("gitproxy", 0);
                break;
            case R.id.mirror_1:
                MmkvPreferences.putInt("gitproxy", 1);
                break;
            case R.id.mirror_2:
                MmkvPreferences.putInt("gitproxy", 2);
                break;
            case R.id.mirror_3:
                MmkvPreferences.putInt("gitproxy", 3);
                break;
            case R.id.mirror_4:
                MmkvPreferences.putInt("gitproxy", 4);
                break;
            case R.id.mirror_5:
                MmkvPreferences.putInt("gitproxy", 5);
                break;
            case R.id.mirror_6:
                MmkvPreferences.putInt("gitproxy", 6);
                break;
            case R.id.mirror_7:
                MmkvPreferences.putInt("gitproxy", 7);
                break;
            case R.id.mirror_8:
                MmkvPreferences.putInt("gitproxy", 8);
                break;
            case R.id.mirror_9:
                MmkvPreferences.putInt("gitproxy", 9);
                break;
        }
        CustomToast.show2(getActivity(), R.string.app_setting_ok);
    }

    public static GithubMirrorFragment newInstance() {
        Bundle args = new Bundle();
        GithubMirrorFragment fragment = new GithubMirrorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The radio group is checked before its change listener is attached, so restoring the
        // saved choice neither writes it back nor shows a toast.
        View view = View.inflate(getActivity(), R.layout.activity_github, null);
        ((TextView) view.findViewById(R.id.check)).setText(HtmlTextUtils.getHtmlString(R.string.app_github_check_desc));
        view.findViewById(R.id.check).setOnClickListener(v -> this.onCheckClicked(v));
        ((RadioGroup) view.findViewById(R.id.mirror)).check(mirrorIdOf(MmkvPreferences.getInt("gitproxy", 0)));
        ((RadioGroup) view.findViewById(R.id.mirror)).setOnCheckedChangeListener((group, checkedId) -> this.onMirrorChanged(group, checkedId));
        RadioButton button;
        for (int i = 0; i < mirrorIds.length; i++) {
            button = view.findViewById(mirrorIds[i]);
            // The button at array index i is labelled with the number i + 1; for example,
            // mirrorIds[0], mirror 1, shows 1.
            button.setText(getString(R.string.app_github_desc0, i + 1));
        }
        return view;
    }

    /**
     * Runs the mirror checks off the main thread. Each UI callback returns early when the
     * fragment's view is gone, so a task that outlives the view does not touch it.
     */
    public class MirrorSpeedTestTask extends AsyncTask<Void, String, String> {

        /**
         * Set before each publishProgress. Each update also carries the id of the mirror just
         * tried, and that id picks the button to relabel.
         */
        int selectedId = 0;

        @Override
        protected String doInBackground(Void... voids) {
            for (int i = 1; i <= 9; i++) {
                if (isCancelled()) {
                    return null;
                }
                // Sets the proxy index for the fetch below; this loop does not reset it, so it
                // keeps the last mirror tried.
                LoaderConfig.forcedProxy = i;
                long millis = System.currentTimeMillis();
                VersionInfo info = ResourceFetcher.fetchSettings();
                long duration = System.currentTimeMillis() - millis;
                selectedId = mirrorIdOf(i);
                // A null result counts as a failure. The button id travels as text because
                // progress values are strings, and onProgressUpdate parses it back.
                if (info == null) {
                    publishProgress(getString(R.string.app_github_fail, i), String.valueOf(selectedId));
                } else {
                    publishProgress(getString(R.string.app_github_success, i, AppFileUtils.formatDuration(duration)), String.valueOf(selectedId));
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (getView() == null) return;
            // Reads the id sent with this update rather than selectedId, which the loop may
            // already have moved on, so the label lands on the mirror that was actually tested.
            RadioButton view = getView().findViewById(Integer.parseInt(values[1]));
            if (view != null) {
                view.setText(HtmlTextUtils.toSpanned(values[0]));
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Re-enables the check button and restores its text once the loop finishes, unless the
            // view is gone.
            if (getView() == null) return;
            ((TextView) getView().findViewById(R.id.check)).setEnabled(true);
            ((TextView) getView().findViewById(R.id.check)).setText(HtmlTextUtils.getHtmlString(R.string.app_github_check_desc));

        }

        @Override
        protected void onPreExecute() {
            // Disables the check button while the test runs, so a second tap cannot start another
            // task.
            if (getView() == null) return;
            ((TextView) getView().findViewById(R.id.check)).setEnabled(false);
            ((TextView) getView().findViewById(R.id.check)).setText(R.string.app_checking);
        }
    }
}
