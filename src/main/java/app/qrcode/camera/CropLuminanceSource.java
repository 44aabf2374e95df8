/*
 * ZXing luminance source that exposes a rectangle of a larger row-major luminance buffer without
 * copying it up front. getMatrix and getRow copy out only the cropped bytes, using left and top as
 * the offset and the full data width as the row stride.
 */
package app.qrcode.camera;

import com.google.zxing.LuminanceSource;

/**
 * 裁剪源
 */
public final class CropLuminanceSource extends LuminanceSource {

    /** 光源数据 */
    public final byte[] data;
    /** 光源数据宽 */
    public final int dataWidth;
    /** 光源数据高 */
    public final int dataHeight;

    /** 裁剪区域左侧（转角坐标）*/
    public final int left;
    /** 裁剪区域上侧（转角坐标）*/
    public final int top;

    public CropLuminanceSource(byte[] data, int dataWidth, int dataHeight, int left, int top, int width, int height) {
        super(width, height);
        // Rejects a crop that runs past the right or bottom edge, e.g. left 100 plus width 600
        // against a dataWidth of 640.
        if (left + width > dataWidth || top + height > dataHeight) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }
        this.data = data;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = left;
        this.top = top;
    }

    /**
     * 返回裁剪区域的亮度数据
     */
    @Override
    public byte[] getMatrix() {
        int width = getWidth(); // 宽度
        int height = getHeight(); // 高度
        if (width == dataWidth && height == dataHeight) {
            // A full-size crop returns the backing array itself rather than a copy.
            return data;
        }
        int area = width * height;
        byte[] matrix = new byte[area];
        // Start index of the crop's first row, e.g. dataWidth 640, left 20 and top 10 give 6420.
        int inputOffset = top * dataWidth + left;

        // If the width matches the full width of the underlying data, perform a single copy.
        if (width == dataWidth) {
            // Equal widths force left to be 0 under the constructor check, so the cropped rows are
            // contiguous in data.
            System.arraycopy(data, inputOffset, matrix, 0, area);
            return matrix;
        }
        // Otherwise copy one cropped row at a time.
        byte[] yuv = data;
        for (int y = 0; y < height; y++) {
            int outputOffset = y * width;
            System.arraycopy(yuv, inputOffset, matrix, outputOffset, width);
            // Advances by the full source width to reach the same column on the next row.
            inputOffset += dataWidth;
        }
        return matrix;
    }

    /**
     * 返回裁剪区域内第 y 行的亮度数据
     */
    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        // The caller's row buffer is reused when it is large enough; otherwise a new one is
        // allocated.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        int offset = (y + top) * dataWidth + left;
        System.arraycopy(data, offset, row, 0, width);
        return row;
    }
}
