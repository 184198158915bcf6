package mod.loader.hook;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mod.loader.arm.ui.activities.ActivityOfGameDetail;
import mod.loader.arm.ui.activities.ActivityOfGameShare;
import mod.loader.arm.ui.bean.BeanOfGameDetail;
import mod.loader.arm.ui.multitype.ItemTypeAdapter;

/**
 * The detail's Promotion page: the share-for-AP screen, then the game's own promotions and the
 * client's, each earning AP for this game when played.
 */
public class GamePromotionFragment extends Fragment {
    private ItemTypeAdapter adapter;

    public static GamePromotionFragment newInstance() {
        GamePromotionFragment fragment = new GamePromotionFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promotion, container, false);
        view.findViewById(R.id.share).setOnClickListener(this::openShare);
        RecyclerView rv = view.findViewById(R.id.recyclerview);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ItemTypeAdapter();
        adapter.registerBinder(PromotionItem.class, new PromotionBinder(getActivity()));
        rv.setAdapter(adapter);
        return view;
    }

    private void openShare(View v) {
        BeanOfGameDetail detail = ((ActivityOfGameDetail) getActivity()).getGameDetail();
        if (detail != null) {
            startActivity(new Intent(getActivity(), ActivityOfGameShare.class).putExtra("pkg", detail.getPkgname()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BeanOfGameDetail detail = ((ActivityOfGameDetail) getActivity()).getGameDetail();
        if (detail == null) return;
        List<Object> items = new ArrayList<>();
        if (detail.promotions != null) {
            for (BeanOfGameDetail.Promotion p : detail.promotions) {
                items.add(new PromotionItem(p, true, detail.getPkgname()));
            }
        }
        for (BeanOfGameDetail.Promotion p : OnlineCfgManager.getInstance().getPromotions()) {
            items.add(new PromotionItem(p, false, detail.getPkgname()));
        }
        adapter.setItems(items);
    }
}
