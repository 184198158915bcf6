package mod.loader.hook;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import mod.loader.arm.PhoneRunner;

import java.io.File;
import java.nio.file.Files;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.ui.activities.MainActivity;
import mod.loader.arm.ui.bean.BeanOf9Game;
import mod.loader.arm.ui.bean.BeanOfGameDetail;
import mod.loader.arm.ui.bean.BeanOfPromo;
import mod.loader.arm.ui.bean.BeanOfVideos;
import mod.loader.arm.CatalogueServer;

/** The online jobs of the started app against the stand-in server on a free local port. */
@RunWith(PhoneRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineCatalogueTest {
    private static final String P = "mod.loader.armv8a";
    @Rule
    public CatalogueServer server = new CatalogueServer();

    private void writeCatalogue(long time) throws Exception {
        server.write(P + "/upgrade.json", "{\"vercode\":253,\"vername\":\"2.5.3\"}");
        server.write(P + "/" + P + "/cfg.json", "{\"pkgname\":\"" + P + "\",\"time\":" + time + ",\"supports\":["
                + "{\"pkg\":\"t.game.one\",\"time\":" + time + ",\"label\":\"One\",\"group\":1},"
                + "{\"pkg\":\"t.game.two\",\"time\":" + time + ",\"label\":\"Two\",\"group\":2}],"
                + "\"groups\":{\"1\":\"G1\",\"2\":\"G2\"}}");
    }

    @Test
    public void catalogueRefreshListsTheGames() throws Exception {
        writeCatalogue(System.currentTimeMillis());
        OnlineCfgManager.getInstance().scheduleRefresh();
        await(() -> OnlineCfgManager.getInstance().getSupportedPackages().contains("t.game.two"));
        assertEquals("G2", OnlineCfgManager.getInstance().getGroupName(2));
    }

    @Test
    public void aCatalogueOfOneGameListsIt() throws Exception {
        server.write(P + "/upgrade.json", "{\"vercode\":253,\"vername\":\"2.5.3\"}");
        server.write(P + "/" + P + "/cfg.json", "{\"pkgname\":\"" + P + "\",\"time\":" + System.currentTimeMillis()
                + ",\"supports\":[{\"pkg\":\"t.game.solo\",\"time\":1,\"label\":\"Solo\",\"group\":1}]}");
        OnlineCfgManager.getInstance().scheduleRefresh();
        await(() -> OnlineCfgManager.getInstance().getSupportedPackages().contains("t.game.solo"));
    }

    @Test
    public void perGameConfigAndIconAreFetched() throws Exception {
        writeCatalogue(System.currentTimeMillis());
        server.write(P + "/t.game.one/cfg.json", "{\"label\":\"One\",\"pkgname\":\"t.game.one\",\"publisher\":\"Pub\",\"time\":1}");
        byte[] png = Files.readAllBytes(new File("stubs/catalogue/" + P + "/com.example.puzzle/icon.png").toPath());
        Files.write(server.file(P + "/t.game.one/icon.png").toPath(), png);
        OnlineCfgManager.getInstance().scheduleRefresh();
        await(() -> LoaderConfig.getNoMediaIconFile("t.game.one").length() == png.length);
        await(() -> "Pub".equals(BeanOfGameDetail.merge("t.game.one").publisher));
    }

    @Test
    public void promotionsAndBannerShowInMyGames() throws Exception {
        byte[] png = Files.readAllBytes(new File("stubs/catalogue/" + P + "/" + P + "/proms/banner.png").toPath());
        server.write(P + "/" + P + "/proms/cfg.json", "{\"pic\":\"" + server.base() + "banner.png\",\"ts\":" + System.currentTimeMillis()
                + ",\"tags\":[{\"title\":\"T\",\"items\":[{\"pkg\":\"t.game.one\"}]}]}");
        Files.write(server.file("banner.png").toPath(), png);
        OnlineCfgManager.getInstance().requestPromoCheck();
        await(() -> BeanOfPromo.getCover().length() == png.length);
        assertEquals("T", BeanOfPromo.load().tags.get(0).title);
        // My Games shows it as its banner
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.promEntry).isShown());
    }

    @Test
    public void videosConfigIsFetched() throws Exception {
        server.write(P + "/" + P + "/videos/cfg.json", "{\"time\":5,\"ids\":[{\"pkg1\":\"t.game.one\",\"title\":\"V\",\"bid\":\"B1\"}]}");
        OnlineCfgManager.getInstance().requestSync();
        await(() -> BeanOfVideos.load() != null && BeanOfVideos.load().timestamp == 5);
    }

    @Test
    public void serverTimeComesFromTheDateHeader() throws Exception {
        long before = OnlineCfgManager.currentServerTime();
        Thread.sleep(1100); // the Date header counts seconds
        // the phone's network comes up: the app's network callback fetches the time again
        android.net.ConnectivityManager cm = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        for (android.net.ConnectivityManager.NetworkCallback callback : org.robolectric.Shadows.shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        assertNotEquals(before, OnlineCfgManager.currentServerTime());
        long diff = Math.abs(OnlineCfgManager.currentServerTime() - System.currentTimeMillis());
        assertTrue("off by " + diff, diff < 5000);
    }

    @Test
    public void gameInfoByGameIdAndCmId() throws Exception {
        byte[] png = Files.readAllBytes(new File("stubs/catalogue/" + P + "/com.example.puzzle/icon.png").toPath());
        Files.write(server.file("g.png").toPath(), png);
        server.write("api/ugm/game/info/7001_3.json", "{\"id\":1,\"data\":{\"game\":{\"gameId\":7001,\"gameName\":\"Seven\",\"iconUrl\":\""
                + server.base() + "g.png\"},\"download\":{\"isDownloadable\":false}}}");
        GameInfoLoader.getInstance().sendLoad(7001, 3);
        await(() -> LoaderConfig.getGameIconFile(7001).length() == png.length);
        assertEquals("Seven", BeanOf9Game.fromJsonFile(LoaderConfig.getGameConfigFile(7001)).data.game.gameName);
        // within 12 hours the saved info is used again: a changed answer is not fetched
        server.write("api/ugm/game/info/7001_3.json", "{\"id\":1,\"data\":{\"game\":{\"gameId\":7001,\"gameName\":\"Eight\"}}}");
        GameInfoLoader.getInstance().sendLoad(7001, 3);
        for (Thread t : Thread.getAllStackTraces().keySet()) { // until the "9game" thread has run it
            if (t.getName().equals("9game")) org.robolectric.Shadows.shadowOf(((android.os.HandlerThread) t).getLooper()).idle();
        }
        assertEquals("Seven", BeanOf9Game.fromJsonFile(LoaderConfig.getGameConfigFile(7001)).data.game.gameName);
    }

    @Test
    public void aMissingCatalogueLeavesTheAppAsItWas() throws Exception {
        await(() -> OnlineCfgManager.getInstance().getSelfDetail() != null);
        BeanOfGameDetail before = OnlineCfgManager.getInstance().getSelfDetail();
        BeanOfGameDetail[] notified = new BeanOfGameDetail[1];
        OnlineCfgManager.DetailListener l = new OnlineCfgManager.DetailListener() {
            public void onDetailUpdated(BeanOfGameDetail detail) { if (detail != null) notified[0] = detail; } // the games' failed loads notify null
            public void onLabelResolved(String pkg, String label) { }
            public void onPackageUpdated(String pkg) { }
        };
        OnlineCfgManager.getInstance().addDetailListener(l);
        OnlineCfgManager.getInstance().scheduleRefresh();
        await(() -> notified[0] != null);
        assertSame(before, notified[0]);
        assertSame(before, OnlineCfgManager.getInstance().getSelfDetail());
        assertNotNull(before);
        OnlineCfgManager.getInstance().removeDetailListener(l);
    }
}
