/*
 * Each accept call reads the cursor's current row, decoding column 0 as an int and column 1 as a
 * blob through the mapper, and appends the result to the shared list.
 */
package unnamed;

import android.database.Cursor;

import com.google.firebase.firestore.util.Consumer;

import java.util.List;

public final class CursorRowCollector implements Consumer {
    public final RowMapper rowMapper;
    public final List rows;

    public CursorRowCollector(RowMapper rowMapper, List list) {
        this.rowMapper = rowMapper;
        this.rows = list;
    }

    @Override
    public final void accept(Object object) {
        Cursor cursor = (Cursor) object;
        this.rows.add(this.rowMapper.decodeRow(cursor.getInt(0), cursor.getBlob(1)));
    }
}
