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

import mod.loader.arm.ui.bean.BeanOfPromo;
import mod.loader.arm.ui.multitype.ItemTypeAdapter;

/**
 * One tab of the promoted games: the game cards of promo tag "index".
 */
public class PromotionFragment extends Fragment {

    public static PromotionFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        PromotionFragment fragment = new PromotionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        RecyclerView rv = view.findViewById(R.id.recyclerview);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        ItemTypeAdapter adapter = new ItemTypeAdapter();
        adapter.registerBinder(GameCardItem.class, new GameCardViewBinder(getActivity()));
        List<Object> items = new ArrayList<>();
        BeanOfPromo promo = BeanOfPromo.load();
        int index = getArguments().getInt("index");
        if (promo != null && promo.tags != null && index < promo.tags.size() && promo.tags.get(index).items != null) {
            for (BeanOfPromo.Item item : promo.tags.get(index).items) {
                items.add(new GameCardItem(item.pkgname, item.desc, item.coverurl, item.video));
            }
        }
        adapter.setItems(items);
        rv.setAdapter(adapter);
        return view;
    }
}
