/*
 * Decodes the first sixteen bytes of a buffer as four little-endian ints, at offsets 0, 4, 8 and
 * 12.
 */
package app.render.transform;

public class FourIntHeader {

    public int word0, word1, word2, word3;

    public FourIntHeader(byte[] data) {
        word0 = TransformUtils.readInt(data);
        word1 = TransformUtils.readIntAt(data, 4 * 1);
        word2 = TransformUtils.readIntAt(data, 4 * 2);
        word3 = TransformUtils.readIntAt(data, 4 * 3);
    }

}
