package mod.loader.arm.ui.multitype;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import mod.loader.hook.BlankCardBinder;
import mod.loader.hook.IntBox;
import mod.loader.hook.R;

/**
 * A card list draws each item with the binder registered for its class.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemTypeAdapterTest {

    @Test
    public void itemsAreDrawnByTheirBinders() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ItemTypeAdapter adapter = new ItemTypeAdapter();
        adapter.registerBinder(IntBox.class, new BlankCardBinder(activity));
        list.setAdapter(adapter);
        activity.setContentView(list, new FrameLayout.LayoutParams(1000, 2000));
        adapter.setItems(Arrays.asList(new IntBox(24), new IntBox(24)));
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getChildCount());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.text).getVisibility());
    }
}
