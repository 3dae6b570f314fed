/*
 * Draws a key in layers. initialize sets up the shared paints, decodes the body bitmap if the
 * cache has none, and builds the key's outline from its draw bounds and its MIDI neighbors. draw
 * paints the body bitmap and, with a SparseBitmapCache, the shared bottom bitmap under it, then
 * drawContent adds the forced-highlight dot and the pressed and dimmed fills along the outline.
 * keyPath exists only after initialize, and the neighbors' draw bounds must be set by then.
 * renderBitmap casts the cache to SparseBitmapCache without checking, while draw checks the type
 * first.
 */
package obnotix.android.shared.visualpiano.implementations;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import obnotix.android.keychord.R;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.abstracts.PianoKeyBitmapCache;
import obnotix.apollo.base.Note;
import obnotix.apollo.base.NoteLetter;

/**
 * Draws one piano key. Keys where isBlackKey is false get a cached upper bitmap plus a shared
 * bottom bitmap. Highlight, press and dim overlays then follow the key's outline.
 */
public class PianoKeyView extends PianoKey {

    /**
     * Static paints shared by every key and created by the first initialize that finds them null.
     */
    private static Paint pressedPaint;
    private static Paint highlightPaint;
    private static Paint dotPaint;
    private static Paint bitmapPaint2;
    /**
     * Per-key fill for the dimmed overlay; a paint set beforehand through the setters is kept,
     * though initialize still puts its gradient shader on it.
     */
    private Paint blackPaint;
    private Paint whitePaint;
    protected Context context;
    /**
     * Separate from the inherited pressed field: setPressed sets it and drawContent reads it for
     * the fills, while the drawable choice reads pressed.
     */
    private boolean pressed2 = false;
    /**
     * Selects the small drawables and makes renderBitmap decode the body without scaling.
     */
    protected boolean tiny;
    /**
     * Reused for every scaled draw so no Matrix is allocated per frame.
     */
    private Matrix transformMatrix;
    private Shader whiteShader;
    private Shader blackShader;
    /**
     * Fetched lazily by draw and then kept; it stays null for keys where isBlackKey holds.
     */
    private Bitmap bodyBitmap;
    /**
     * The shared bottom image from the cache's default slot, read once per key.
     */
    private Bitmap bottomBitmap;
    private boolean highlightForced;

    public PianoKeyView(
            Context context,
            Note note, PianoKeyBitmapCache cache, boolean tiny) {
        super(note, cache);
        this.context = context;
        this.tiny = tiny;
        this.transformMatrix = new Matrix();
    }

    /**
     * Built once, in the first initialize; drawContent fills keyPath, which traces this region.
     */
    private Region clipRegion;
    private Path keyPath;

    @Override
    public void initialize(KeyboardProvider provider) {
        if (this.whitePaint == null || this.blackPaint == null) {

            // Same gray for both dim paints, with alpha 150 for black keys and 200 for the rest.
            int white = Color.parseColor("#bfbfbf");
            if (this.blackPaint == null) {
                this.blackPaint = new Paint();
                this.blackPaint.setColor(Color.argb(150, Color.red(white), Color.green(white), Color.blue(white)));
            }
            if (this.whitePaint == null) {
                this.whitePaint = new Paint();
                this.whitePaint.setColor(Color.argb(200, Color.red(white), Color.green(white), Color.blue(white)));
            }
        }

        if (highlightPaint == null) {
            highlightPaint = new Paint();
            highlightPaint.setAntiAlias(true);
            highlightPaint.setColor(Color.parseColor("#DDFFB74D"));
        }

        if (pressedPaint == null) {
            pressedPaint = new Paint();
            pressedPaint.setAntiAlias(true);
            pressedPaint.setColor(Color.parseColor("#AA4FC3F7"));
        }

        if (dotPaint == null) {
            dotPaint = new Paint();
            dotPaint.setColor(Color.parseColor("#FF9900"));
            dotPaint.setAntiAlias(true);
        }

        if (bitmapPaint2 == null) {
            bitmapPaint2 = new Paint();
            bitmapPaint2.setAntiAlias(true);
            bitmapPaint2.setFilterBitmap(false);
        }

        // render the bitmap
        Bitmap cached = this.bitmapCache.getBitmap(this);
        // For keys where isBlackKey holds, renderBitmap stores nothing, so the cache stays empty
        // for them.
        if (cached == null) {
            this.renderBitmap(this.drawBounds);
        }

        if (clipRegion == null) {
            //  Outline of this key: the draw bounds with rounded lower corners,
            //  minus the bounds of the neighboring keys for which isBlackKey() holds.
            android.graphics.Region.Op op = android.graphics.Region.Op.DIFFERENCE;
            Rect drawBounds = this.getDrawBounds();
            this.clipRegion = new Region(drawBounds);

            Path path = new Path();

            // round the corners; the rect over the upper half keeps the top corners square
            float roundingRadius = drawBounds.width() / 8.0f;
            // Example: an 80 px wide key gets a 10 px corner radius.
            RectF rect = new RectF(drawBounds);
            path.addRoundRect(rect, roundingRadius, roundingRadius , Path.Direction.CW);

            path.addRect(
                    drawBounds.left, drawBounds.top,
                    drawBounds.right, drawBounds.centerY(),
                    Path.Direction.CW);
            path.close();

            Region ddd = new Region();
            // setPath with the draw-bounds region as clip turns the union of the rounded rect and
            // the upper-half rect into a region: square top corners, rounded bottom ones.
            ddd.setPath(path, clipRegion);
            clipRegion = ddd;

            // Neighbors are looked up one semitone down and up by MIDI number; either may be null
            // at the ends of the keyboard, which the checks below allow for.
            PianoKey leftKey = provider.getKeyboard().getRegionById(this.note.getMidi() - 1);
            PianoKey rightKey = provider.getKeyboard().getRegionById(this.note.getMidi() + 1);

            Region rightRegion = null;
            Region leftRegion = null;
            if (leftKey != null) {
                leftRegion = new Region(leftKey.getDrawBounds());
            }
            if (rightKey != null) {
                rightRegion = new Region(rightKey.getDrawBounds());
            }
            // Only neighbors for which isBlackKey holds are cut away. Their draw bounds must
            // already be set when this runs.
            if (leftKey != null && leftKey.isBlackKey()) {
                clipRegion.op(leftRegion, op);
            }
            if (rightKey != null && rightKey.isBlackKey()) {
                clipRegion.op(rightRegion, op);
            }

            // build the outline path
            keyPath = new Path();
            // keyPath follows the cut-out outline, so pressed and dimmed fills never cover the
            // neighboring black keys.
            keyPath.addPath(clipRegion.getBoundaryPath());
        }

        // The gradient runs across the region's bounds at its vertical center. 0xffffff has alpha
        // 0, so the fill fades in over the first 5% and out over the last 5% of the width: a 100
        // px wide key is fully tinted only from x 5 to 95. The shader is rebuilt on every
        // initialize.
        Rect bounds = this.clipRegion.getBounds();
        if (!this.isBlackKey) {
            this.whiteShader = new LinearGradient(
                    bounds.left, bounds.exactCenterY(),
                    bounds.right, bounds.exactCenterY(),
                    new int[]{0xffffff, this.whitePaint.getColor(), this.whitePaint.getColor(), 0xffffff},
                    new float[]{0.0f, 0.05f, 0.95f, 1.0f},
                    Shader.TileMode.CLAMP);
            this.whitePaint.setShader(this.whiteShader);
        }
        else {
            this.blackShader = new LinearGradient(
                    bounds.left, bounds.exactCenterY(),
                    bounds.right, bounds.exactCenterY(),
                    new int[]{0xffffff, this.blackPaint.getColor(), this.blackPaint.getColor(), 0xffffff},
                    new float[]{0.0f, 0.05f, 0.95f, 1.0f},
                    Shader.TileMode.CLAMP);
            this.blackPaint.setShader(this.blackShader);
        }
    }

    /**
     * Sticky: nothing in this class clears highlightForced.
     */
    public void forceHighlight() {
        this.highlightForced = true;
    }
    
    /**
     * Replaces the paint outright; the next initialize keeps it because it is not null.
     */
    public final void setWhitePaint(Paint whiteBorderPaint) {
        this.whitePaint = whiteBorderPaint;
    }

    public final void setBlackPaint(Paint blackBorderPaint) {
        this.blackPaint = blackBorderPaint;
    }

    public final void setPressed(boolean pressed) {
        this.pressed2 = pressed;
    }

    public final boolean isPressed2() {
        return this.pressed2;
    }

    /**
     * Drawable resource for the upper part of the key, or -1 if there is none.
     */
    protected int getKeyDrawableId() {
        if (this.isBlackKey) {
            return -1;
        }
        NoteLetter letter = this.getNote().getPitchClass().getLetter();
        int assetId = -1;
        // Alternate images go only to a highlighted A or a pressed C; every other letter and state
        // takes its regular image.
        if ((this.highlighted && letter == NoteLetter.letterA) || (this.pressed && letter == NoteLetter.letterC)) {

            if (letter == NoteLetter.letterA) {
                assetId = (this.tiny ?
                        R.drawable.key_a_upper_left_tiny :
                        R.drawable.key_a_upper_left);
            } else if (letter == NoteLetter.letterC) {
                assetId = (this.tiny ?
                        R.drawable.key_c_2_upper_right_tiny :
                        R.drawable.key_c_2_upper_right);
            }
        } else {
            if (letter == NoteLetter.letterA) {
                assetId = (this.tiny ? R.drawable.key_a_tiny : R.drawable.key_a);
            } else if (letter == NoteLetter.letterB) {
                assetId = (this.tiny ? R.drawable.key_b_tiny : R.drawable.key_b);
            } else if (letter == NoteLetter.letterC) {
                assetId = (this.tiny ? R.drawable.key_c_2_tiny : R.drawable.key_c_2);
            } else if (letter == NoteLetter.letterD) {
                assetId = (this.tiny ? R.drawable.key_d_tiny : R.drawable.key_d);
            } else if (letter == NoteLetter.letterE) {
                assetId = (this.tiny ? R.drawable.key_e_2_tiny : R.drawable.key_e_2);
            } else if (letter == NoteLetter.letterF) {
                assetId = (this.tiny ? R.drawable.key_f_tiny : R.drawable.key_f);
            } else if (letter == NoteLetter.letterG) {
                assetId = (this.tiny ? R.drawable.key_g_tiny : R.drawable.key_g);
            }
        }
        return assetId;
    }

    protected int getBottomDrawableId() {
        if (this.tiny) {
            return R.drawable.white_bottom_tiny;
        } else {
            return R.drawable.white_bottom;
        }
    }

    @Override
    protected void renderBitmap(Rect drawBounds) {

        // Only keys where isBlackKey is false get bitmaps. Other keys draw only their overlays.
        if (!this.isBlackKey()) {

            // the upper part of the key takes 0.56521 of its height
            int resId = this.getKeyDrawableId();

            int requestedWidth = drawBounds.width();
            // Example: a 230 px tall key gives a body height of (int)(230 * 0.56521) = 129.
            int requestedHeight = (int) (this.drawBounds.height() * 0.56521);

            // Nothing is cached for a zero-size key, so draw and initialize will call this again
            // later.
            if (requestedWidth == 0 || requestedHeight == 0) {
                return;
            }

            // Tiny keys decode at the resource's own size and draw scales them; other keys are
            // sampled with twice the target size as the bound, so they keep detail when scaled
            // down.
            if (this.tiny) {
                Bitmap bveeep3 = BitmapFactory.decodeResource(this.context.getResources(), resId, null);
                this.bitmapCache.setBitmap(this, bveeep3);
            } else {
                Bitmap bveeep4 = decodeScaledBitmap(
                        this.context.getResources(),
                        resId,
                        requestedWidth << 1,
                        requestedHeight << 1);
                this.bitmapCache.setBitmap(this, bveeep4);
            }

            // The bottom image is decoded only while the default slot is empty and gets the rest
            // of the height: 230 - 129 = 101 px for the example key.
            if (((SparseBitmapCache) this.bitmapCache).getDefaultBitmap() == null) {
                int bottomDrawableId = this.getBottomDrawableId();
                requestedHeight = drawBounds.height() - (int) (this.drawBounds.height() * 0.56521);
                requestedWidth = drawBounds.width();
                if (requestedHeight == 0 || requestedWidth == 0) {
                    return;
                }
                Bitmap regularBitmap = decodeScaledBitmap(
                        this.context.getResources(),
                        bottomDrawableId,
                        requestedWidth << 1, requestedHeight << 1
                );

                // A failed decode leaves the slot empty, so a later renderBitmap retries it.
                if (regularBitmap != null) {
                    ((SparseBitmapCache) this.bitmapCache).setDefaultBitmap(regularBitmap);
                }
            }
        }
    }

    /**
     * Decodes twice: first only the bounds, to choose a sample size from the raw dimensions, then
     * the pixels at that sample size.
     */
    public static Bitmap decodeScaledBitmap(
            Resources resources,
            int resId,
            int reqWidth, int reqHeight
    ) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        // Calculate inSampleSize
        options.inSampleSize = PianoKeyView.computeSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(resources, resId, options);
    }

    private static int computeSampleSize(
            BitmapFactory.Options options,
            int requestedWidth, int requestedHeight
    ) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        int ratio;

        if (height > requestedHeight || width > requestedWidth) {
            ratio = Math.min(Math.round((float) height / (float) requestedHeight), Math.round((float) width / (float) requestedWidth));
        } else {
            ratio = 1;
        }


        return ratio;
    }

    @Override
    public void draw(Canvas canvas) {

        try {
            int x = this.drawBounds.left;
            int y = this.drawBounds.top;
            // get a reference to the bitmap
            if (this.bodyBitmap == null && !this.isBlackKey) {
                Bitmap cached = this.bitmapCache.getBitmap(this);
                if (cached == null) {
                    this.renderBitmap(this.drawBounds);
                }
                // Read again after rendering, so a key whose render stored nothing keeps
                // bodyBitmap null and tries again next draw.
                this.bodyBitmap = this.bitmapCache.getBitmap(this);
            }
            if (this.bodyBitmap != null) {
                // draw the body bitmap
                if (this.bitmapCache instanceof SparseBitmapCache) {
                    if (this.bottomBitmap == null) {
                        this.bottomBitmap = ((SparseBitmapCache) this.bitmapCache).getDefaultBitmap();
                    }
                    int sourceWidth = this.bodyBitmap.getWidth();
                    int sourceHeight = this.bodyBitmap.getHeight();
                    int targetWidth = this.drawBounds.width();
                    int targetHeight = (int) (this.drawBounds.height() * 0.56521);
                    // Exact-size bitmaps are drawn directly; otherwise scaling is applied before
                    // translating so x and y stay in screen pixels. Example: a 160 x 258 bitmap in
                    // an 80 x 129 target is scaled by 0.5 on both axes.
                    if (sourceWidth == targetWidth && sourceHeight == targetHeight) {
                        canvas.drawBitmap(this.bodyBitmap, x, y, bitmapPaint2);
                    } else {
                        float scaleWidth = ((float) targetWidth) / sourceWidth;
                        float scaleHeight = ((float) targetHeight) / sourceHeight;
                        this.transformMatrix.reset();
                        this.transformMatrix.postScale(scaleWidth, scaleHeight);
                        this.transformMatrix.postTranslate(x, y);
                        canvas.drawBitmap(this.bodyBitmap, transformMatrix, bitmapPaint2);
                    }
                    // draw the bottom bitmap below the body
                    sourceWidth = this.bottomBitmap.getWidth();
                    sourceHeight = this.bottomBitmap.getHeight();
                    targetWidth = this.drawBounds.width();
                    targetHeight = this.drawBounds.height() - (int) (this.drawBounds.height() * 0.56521);
                    if (sourceWidth == targetWidth && sourceHeight == targetHeight) {
                        canvas.drawBitmap(bottomBitmap, x, y + (int) (this.drawBounds.height() * 0.56521), bitmapPaint2);
                    } else {
                        float scaleWidth = ((float) targetWidth) / sourceWidth;
                        float scaleHeight = ((float) targetHeight) / sourceHeight;
                        this.transformMatrix.reset();
                        this.transformMatrix.postScale(scaleWidth, scaleHeight);
                        this.transformMatrix.postTranslate(x, y + (int) (this.drawBounds.height() * 0.56521));
                        canvas.drawBitmap(this.bottomBitmap, transformMatrix, bitmapPaint2);
                    }
                } else {
                    canvas.drawBitmap(this.bodyBitmap, x, y, bitmapPaint2);
                }
            }

            this.drawContent(this.drawBounds, canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void drawContent(Rect drawBounds, Canvas canvas) {
        if (this.highlightForced) {
            // draw the highlight dot
            int dotPositionY = this.getDrawBounds().bottom - (this.getHitBounds().height() / 3);
            if (this.dimmed) {
                dotPositionY += this.getDrawBounds().height() * 0.01f;
            }
            canvas.drawCircle(this.getDrawBounds().centerX(), dotPositionY, this.getDrawBounds().width() / 4.0f, dotPaint);
        }

        if (this.isDimmed() || this.pressed2) {
            // Pressed keys where isBlackKey is false take highlightPaint; black ones take
            // pressedPaint.
            if (this.pressed2 && !this.isBlackKey && highlightPaint != null) {
                canvas.drawPath(keyPath, highlightPaint);
            }
            else if (this.pressed2 && this.isBlackKey && pressedPaint !=  null) {
                canvas.drawPath(keyPath, pressedPaint);
            }

            if (this.isDimmed()) {
                // The dimmed fill uses the per-key paint with its edge-fading gradient from
                // initialize.
                Paint paint = this.isBlackKey ? this.blackPaint : this.whitePaint;
                canvas.drawPath(keyPath, paint);
            }
        }
    }
}
