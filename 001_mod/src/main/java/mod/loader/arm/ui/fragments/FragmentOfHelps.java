/*
 * Shows question and answer pairs, loaded from a JSON asset, in a RecyclerView. newInstance stores
 * the asset file name in the arguments. onCreateView reads it back, loads the entries through
 * BeanOfFAQs.fromAssets and hands them to HelpAdapter. The adapter binds each question and answer
 * as HTML with clickable links. HelpType pairs each help category with its asset file name.
 */
package mod.loader.arm.ui.fragments;

import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mod.loader.arm.ui.bean.BeanOfFAQs;
import mod.loader.hook.HelpViewHolder;
import mod.loader.hook.HtmlTextUtils;
import mod.loader.hook.R;
import mod.loader.hook.AppFileUtils;

public class FragmentOfHelps extends Fragment {
    /**
     * Each constant carries its asset file name in value, such as client.json for CLIENT.
     * newInstance takes a plain string, so a constant is used by passing its value.
     */
    public enum HelpType {
        CLIENT("client.json"),
        INSTALLER("installer.json"),
        CHANGELOG("changelog.json"),
        NETWORK("network.json");
        public String value;
        HelpType(String titlePage) {
            this.value = titlePage;
        }
    }

    /**
     * The fragment must be built here, because onCreateView dereferences getArguments() and would
     * throw if no arguments bundle had been set.
     */
    public static FragmentOfHelps newInstance(String titlePage) {
        Bundle bundle = new Bundle();
        bundle.putString("help", titlePage);
        FragmentOfHelps result = new FragmentOfHelps();
        result.setArguments(bundle);
        return result;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View home = View.inflate(getActivity(), R.layout.fragment_help, null);
        RecyclerView recyclerView = (RecyclerView) home.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        {
            // The divider drawable is sized from 0 dp and has alpha 0, so the decoration draws no
            // visible line between rows.
            ShapeDrawable separatorDrawable = new ShapeDrawable();
            separatorDrawable.setIntrinsicHeight(AppFileUtils.dpToPx(0));
            separatorDrawable.setAlpha(0);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(separatorDrawable);
            recyclerView.addItemDecoration(itemDecoration);
        }

        String fileName = getArguments().getString("help");
        BeanOfFAQs help = BeanOfFAQs.fromAssets(fileName);
        recyclerView.setAdapter(new HelpAdapter(help.faqs));
        return home;
    }

    class HelpAdapter extends RecyclerView.Adapter<HelpViewHolder> {
        private List<BeanOfFAQs.FAQ> items = new ArrayList<>();

        /**
         * Copies the given entries into its own list, so a null list gives an empty adapter, and
         * later additions or removals on the source list are not seen.
         */
        HelpAdapter(List<BeanOfFAQs.FAQ> helpItems) {
            if (helpItems != null) {
                items.addAll(helpItems);
            }
        }


        @Override
        public void onBindViewHolder(@NonNull HelpViewHolder holder, int position) {
            // Holders are recycled, so each bind hides the separator and clears the answer
            // container. Without removeAllViews, answers from earlier rows would pile up in the
            // same container.
            holder.separator.setVisibility(View.GONE);
            String question = items.get(position).question;
            String answer = items.get(position).answer;
            // TextUtils.isEmpty is true for both a null and an empty question, and that flag is
            // passed to the holder.
            holder.setQuestionEmpty(TextUtils.isEmpty(question));
            holder.questionView.setText(HtmlTextUtils.toSpanned(question));
            holder.questionView.setMovementMethod(LinkMovementMethod.getInstance());
            holder.answerContainer.removeAllViews();
            View answerView = getLayoutInflater().inflate(R.layout.cardview_chat_answer, null);
            holder.answerContainer.addView(answerView);
            ((TextView) answerView.findViewById(R.id.answer)).setText(HtmlTextUtils.toSpanned(answer));
            ((TextView) answerView.findViewById(R.id.answer)).setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        @NonNull
        public HelpViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row uses the help icon. viewType is ignored because the adapter has only one
            // kind of row.
            return new HelpViewHolder(getLayoutInflater(), parent, R.drawable.ic_help);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

}
