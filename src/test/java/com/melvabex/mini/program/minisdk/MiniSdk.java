package com.melvabex.mini.program.minisdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MiniSdk {

    /** (cheatCode, state, mode) of each cheat the menu applied. */
    public final List<int[]> applied = new ArrayList<>();

    public static class Item {
        int id;
        int parentId;
        int type;
        int cheatCode;
        String name;
        String desc;

        Item(int id, int parentId, int type, int cheatCode, String name) {
            this.id = id;
            this.parentId = parentId;
            this.type = type;
            this.cheatCode = cheatCode;
            this.name = name;
            this.desc = name;
        }
    }

    public Vector getList() {
        Vector list = new Vector();
        list.add(new Item(1, 0, 0, 0, "Player"));
        list.add(new Item(2, 1, 1, 70, "God mode"));
        list.add(new Item(3, 1, 3, 71, "Refill"));
        return list;
    }

    public void nativeProcessCheat(int cheatCode, int state, int mode) {
        applied.add(new int[]{cheatCode, state, mode});
    }
}
