package mod.loader.hook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mod.loader.arm.ui.activities.ActivityOfGameDetail;
import mod.loader.arm.ui.bean.BeanOfGameDetail;
import mod.loader.arm.ui.multitype.ItemTypeAdapter;

/**
 * The detail's Help page: the game's questions and answers.
 */
public class FaqFragment extends Fragment {

    public static FaqFragment newInstance() {
        FaqFragment fragment = new FaqFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        RecyclerView rv = view.findViewById(R.id.recyclerview);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        ItemTypeAdapter adapter = new ItemTypeAdapter();
        adapter.registerBinder(SettingItem.class, new SettingItemBinder(getActivity()));
        List<Object> items = new ArrayList<>();
        BeanOfGameDetail detail = ((ActivityOfGameDetail) getActivity()).getGameDetail();
        if (detail != null && detail.faqs != null) {
            for (Map.Entry<String, String> faq : detail.faqs.entrySet()) {
                items.add(new SettingItem(faq.getKey(), faq.getValue(), null));
            }
        }
        adapter.setItems(items);
        rv.setAdapter(adapter);
        return view;
    }
}
