package mod.loader.arm;

import static mod.loader.arm.GameLaunchTest.GAME;
import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melvabex.sandbox.s.service.AltServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import mod.loader.arm.ui.activities.ActivityOfGameDetail;
import mod.loader.arm.ui.bean.BeanOfMyGame;
import mod.loader.hook.MyGamesFragment;
import mod.loader.hook.R;

/** The user's game is imported into the sandbox from the launcher page of its detail, and the My Games tab lists it. */
@RunWith(PhoneRunner.class)
public class GameImportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gameIsImportedFromItsDetailPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameLaunchTest.installGame(app, tmp.newFolder());
        ActivityOfGameDetail detail = Robolectric.buildActivity(ActivityOfGameDetail.class,
                new Intent(app, ActivityOfGameDetail.class).putExtra("pkgname", GAME)).setup().get();
        detail.selectPage(ActivityOfGameDetail.PageID.Main);
        shadowOf(Looper.getMainLooper()).idle();
        TextView button = detail.findViewById(R.id.launchApp);
        assertEquals(detail.getString(R.string.launch_game_import), button.getText().toString());

        button.performClick();
        await(() -> !button.getText().toString().equals(detail.getString(R.string.launch_game_import)));
        assertEquals(detail.getString(R.string.launch_game), button.getText().toString());
        assertTrue(AltServiceManager.getInstance(app).getPackageManager().isPackageShared(MyApp.getSandboxId(), GAME));
        assertEquals(Collections.singletonList(GAME), myGames());
    }

    /** Starts the app from the launcher and reads the sandbox's games off its My Games tab. */
    static List<String> myGames() throws Exception {
        FragmentActivity main = (FragmentActivity) StartApp.launch();
        GridView grid = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyGamesFragment) grid = f.getView().findViewById(R.id.gamesgrid);
        }
        List<BeanOfMyGame> items = new ArrayList<>();
        GridView games = grid;
        await(() -> {
            items.clear();
            for (int i = 0; i < games.getAdapter().getCount(); i++) items.add((BeanOfMyGame) games.getAdapter().getItem(i));
            return items.stream().anyMatch(item -> item.action == BeanOfMyGame.ACTIONS.AddGame);
        });
        List<String> sandboxGames = new ArrayList<>();
        for (BeanOfMyGame item : items) {
            if (item.action == BeanOfMyGame.ACTIONS.Normal) sandboxGames.add(item.packageName);
        }
        return sandboxGames;
    }
}
