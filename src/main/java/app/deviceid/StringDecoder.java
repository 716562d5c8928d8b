package app.deviceid;

/**
 * The device-id code keeps its names out of the text: this returns the string it is given and
 * decodes nothing.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    /**
     * Only text is used; flags, offset, key and data are ignored.
     */
    public static Object decode(int flags, int offset, long key, String text, byte[] data) {
        return text;
    }
}
