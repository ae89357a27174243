// Stand-in for Firestore's SQLite mutation queue row decoding (decode(batchId, bytes)).
package unnamed;

public interface RowMapper {
    Object decodeRow(int id, byte[] data);
}
