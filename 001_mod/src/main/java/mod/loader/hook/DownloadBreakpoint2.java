/*
 * Holds one block row read from a database cursor and turns it into a download BlockInfo built
 * from the start offset, content length and current offset. The breakpoint id is kept alongside
 * for the caller to read.
 */
package mod.loader.hook;

import android.database.Cursor;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;

public class DownloadBreakpoint2 {
    private final int breakpointId;
    private final long startOffset;
    private final long contentLength;
    private final long currentOffset;

    /**
     * Reads the cursor's current row by column name, so the cursor must already sit on a valid
     * row.
     */
    public DownloadBreakpoint2(Cursor cursor) {
        this.breakpointId = cursor
                .getInt(cursor.getColumnIndex("breakpoint_id"));

        this.startOffset = cursor
                .getLong(cursor.getColumnIndex("start_offset"));

        this.contentLength = cursor
                .getLong(cursor.getColumnIndex("content_length"));

        this.currentOffset = cursor
                .getLong(cursor.getColumnIndex("current_offset"));
    }

    public int getBreakpointId() {
        return breakpointId;
    }

    public BlockInfo toBlockInfo() {
        return new BlockInfo(startOffset, contentLength, currentOffset);
    }
}
