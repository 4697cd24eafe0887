package com.lorreno.videoview;

/**
 * Where a snapshot goes (getSource() is the file path) and whether the window shows it as a
 * thumbnail afterwards.
 */
public class PictureSource implements Source {
    private final String mPath;
    private final boolean mNeedShowThumbImage;

    public PictureSource(String path, boolean needShowThumbImage) {
        mPath = path;
        mNeedShowThumbImage = needShowThumbImage;
    }

    @Override
    public boolean isSame(Source source) {
        return source instanceof PictureSource && mPath != null && mPath.equals(source.getSource());
    }

    @Override
    public String getSource() {
        return mPath;
    }

    public boolean isNeedShowThumbImage() {
        return mNeedShowThumbImage;
    }
}
