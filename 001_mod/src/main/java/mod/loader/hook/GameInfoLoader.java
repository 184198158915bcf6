/*
 * Fetches and caches per-game info JSON and icon files on one background HandlerThread, where
 * message 1 loads info and message 2 loads the icon. Each load blocks that thread on a
 * ConditionVariable until its HTTP callback finishes, so queued loads run one after another. A
 * successful info download notifies weakly held listeners on the main looper, then queues an icon
 * load. Failures re-queue the same load after 60 seconds. init must run before sendLoad or
 * sendLoadFirst, because the handler is created there.
 */
package mod.loader.hook;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.melvabex.sandbox.p.FileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.ui.bean.BeanOf9Game;

public class GameInfoLoader {
    private static GameInfoLoader instance = null;
    /**
     * Worker-thread handler; null until init.
     */
    private Handler handler;
    // 侦听器列表
    List<WeakReference<GameListener>> listeners = new ArrayList<>();

    private void loadGame(final int gameId, final int mode) {
        //检测已存在的缓存
        File file = LoaderConfig.getGameConfigFile(gameId);
        BeanOf9Game info = BeanOf9Game.fromJsonFile(file);
        if (info != null && info.data != null && info.data.game != null) {
            // 12 * 3600000 ms is 12 hours, so a parsable cache younger than that skips the
            // download and goes straight to the icon check.
            if (System.currentTimeMillis() - file.lastModified() < (12 * 3600000)) {
                loadIcon(gameId, mode);
                return;//文件存在且未过期
            }
        }
        //老旧文件，删除
        FileUtils.rm(file);
        //没有缓存文件或已过期，向服务器拉取
        final ConditionVariable cv = new ConditionVariable(false);
        String gameInfoUrl = LoaderConfig.buildGameInfoUrl(gameId, mode);
        HttpHelper.request(gameInfoUrl, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A network failure re-queues the info load after 60000 ms, one minute.
                handler.sendMessageDelayed(Message.obtain(handler, 1, gameId, mode, null), 60000);
                cv.open();
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                // A non-2xx response writes nothing and schedules no retry.
                if (response.code() >= 200 && response.code() < 300) {
                    FileUtils.copyToFile(response.body().byteStream(), file);
                    // 下载后，将新数据装入内存
                    BeanOf9Game game = BeanOf9Game.fromJsonFile(file);
                    // A downloaded file that does not parse into full game data is deleted and
                    // retried in a minute.
                    if (game == null || game.data == null || game.data.game == null) {
                        FileUtils.rm(file);
                        handler.sendMessageDelayed(Message.obtain(handler, 1, gameId, mode, null), 60000);
                    } else {
                        //首次获取，通知相关显示界面
                        dispatchToListeners(game);
                        handler.sendMessage(Message.obtain(handler, 2, gameId, mode, null));
                    }
                }
                // Closing and opening the condition on every response path keeps the worker thread
                // from blocking forever.
                response.close();
                cv.open();
            }
        });
        cv.block();//等待请求完成
    }

    private void loadIcon(final int gameId, final int mode) {
        BeanOf9Game game = BeanOf9Game.fromJsonFile(LoaderConfig.getGameConfigFile(gameId));
        // Without a parsable info file there is no icon url, so the info load is queued again in a
        // minute.
        if (game == null) {
            handler.sendMessageDelayed(Message.obtain(handler, 1, gameId, mode, null), 60000);
            return;
        }
        if (game.data == null || game.data.game == null || TextUtils.isEmpty(game.data.game.iconUrl)) {
            //没有图标或信息错误
            return;
        }
        //检测logo
        if (BitmapUtils.decodeFile(LoaderConfig.getGameIconFile(gameId)) != null) {
            return;
        }
        //没有缓存的logo，从服务器下载
        final ConditionVariable cv = new ConditionVariable(false);
        HttpHelper.request(game.data.game.iconUrl, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A failed icon download retries only the icon, not the info.
                handler.sendMessageDelayed(Message.obtain(handler, 2, gameId, mode, null), 60000);
                cv.open();
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                if (response.code() >= 200 && response.code() < 300) {
                    FileUtils.copyToFile(response.body().byteStream(), LoaderConfig.getGameIconFile(gameId));
                }
                response.close();
                cv.open();
            }
        });
        cv.block();//等待请求完成
    }

    /**
     * 获取游戏信息的单例对象
     */
    public static GameInfoLoader getInstance() {
        synchronized (GameInfoLoader.class) {
            if (instance == null) {
                instance = new GameInfoLoader();
            }
            return instance;
        }
    }

    /**
     * Reads only the cached info file and never hits the network. A gameId of 0 is resolved from
     * the package name, and the package label is the fallback when no id or no complete cached
     * info exists.
     */
    public static String getGameName(String packageName, long gameId) {
        long id_f;
        if (gameId == 0) {
            id_f = OnlineCfgManager.getInstance().getGameId(packageName);
        } else {
            id_f = gameId;
        }
        if (id_f != 0) {
            // 先从游戏数据中获取
            BeanOf9Game game = BeanOf9Game.fromJsonFile(LoaderConfig.getGameConfigFile(id_f));
            if (game != null && game.data != null && game.data.game != null) {
                return game.data.game.gameName;
            }
        }
        return OnlineCfgManager.getInstance().getLabel(packageName);
    }

    public void init() {
        // 启动游戏信息获取线程(添加到队列中，依次执行)
        HandlerThread thread = new HandlerThread("9game");
        thread.start();
        handler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                GameInfoLoader.this.handleMessage(msg);
                return false;
            }
        });
    }

    private boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            loadGame(msg.arg1, msg.arg2);
        } else if (msg.what == 2) {
            loadIcon(msg.arg1, msg.arg2);
        }
        return false;
    }

    public void sendLoad(long gameId, int mode) {
        // The long id is narrowed to int to fit in arg1, so ids beyond the int range are
        // truncated.
        handler.obtainMessage(1, (int) gameId, mode, null).sendToTarget();
    }

    public void sendLoadFirst(long gameId, int mode) {
        // Placed ahead of already queued loads, so it runs right after the load in progress.
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(1, (int) gameId, mode, null));
    }

    private static void notifyListener(GameListener listener, BeanOf9Game game) {
        listener.onGameLoaded(game);
    }

    private static void postToListener(Handler handler, BeanOf9Game game, WeakReference reference) {
        GameListener listener = (GameListener) reference.get();
        if (listener == null) {
            return;
        }
        // Cleared references are skipped. A live listener is held strongly by the posted lambda
        // until it runs.
        handler.post(() -> notifyListener(listener, game));
    }

    private static boolean matchesListener(GameListener listener, WeakReference reference) {
        // Also true for null or cleared references, so removeListener prunes dead entries along
        // with the given listener.
        return reference == null || reference.get() == null || reference.get() == listener;
    }

    private void dispatchToListeners(BeanOf9Game game) {
        synchronized (listeners) {
            // Posting through the main looper makes onGameLoaded run on the main thread, not the
            // worker.
            Handler handler = new Handler(Looper.getMainLooper());
            listeners.forEach(
                (ref) -> postToListener(handler, game, ref)
            );
        }
    }

    public void addListener(GameListener listener) {
        synchronized (listeners) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    public void removeListener(GameListener listener) {
        synchronized (listeners) {
            listeners.removeIf(
                (ref) -> matchesListener(listener, ref)
            );
        }
    }

    public interface GameListener {
        void onGameLoaded(BeanOf9Game game);
    }
}
