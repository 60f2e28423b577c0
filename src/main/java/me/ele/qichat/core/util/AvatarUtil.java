/*
 * Composes two to seven avatar bitmaps into one group avatar and picks background colours for text
 * avatars. createBitmap validates the input, caps the count at seven and, below six, swaps the
 * first and last bitmap. drawCollage fits the layout to the shorter side, and drawBitmaps takes
 * each child's top-left corner from layoutByCount, then scales, circle-clips and draws the child
 * there. Every drawn source bitmap is recycled.
 */
package me.ele.qichat.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;

import com.support.widget.TextRoundImageView;

import java.math.BigInteger;
import java.util.List;

import me.ele.qichat.R;

/**
 * 头像工具类
 */

public class AvatarUtil{

    /**
     * 头像颜色数组
     */
    private static final int[] avatarColors = new int[] {R.color.avatar_color_green,R.color.avatar_color_orange,R.color.avatar_color_blue};

    /**
     * 按头像数量（1~7）取的比例：{子头像缩放比例, 间距比例}
     */
     private static final float[][] ratioTable = {{0.9f, 0.9f}, {0.44f, 1.05f}, {0.415f, 0.92f}, {0.37f, 1.05f}, {0.32f, 0.95f}, {0.3f, 1.05f}, {0.28f, 1.05f}};

    /**
     * 根据头像数量计算子头像的半径
     */
    private static double circleSpacing(int bitmapCount, double size) {
        // Gives the radius of circles that fit on a ring inside a circle of diameter size; size
        // 100 and count 3 give 50·0.866/1.866 ≈ 23.2. Counts outside 2..7 give 0, and only
        // computeLayout calls it, for seven, where the result is size/6.
        double r = size / 2.0;
        switch (bitmapCount) {
            case 2:
                return r / 2.0;
            case 3:
                return r * Math.cos(Math.PI / 6) / (Math.cos(Math.PI / 6) + 1.0);

            case 4:
                return r * Math.cos(Math.PI / 4) / (Math.cos(Math.PI / 4) + 1.0);

            case 5:
                // 0.9424777960769379 弧度 = 54°
                return r * Math.cos(0.9424777960769379) / (Math.cos(0.9424777960769379) + 1.0);

            case 6:
            case 7:
                return r / 3.0;

        }
        return 0;
    }

    private static int maxBitmapCount() {
        return 7;
    }


    /**
     * 拼接
     */
    private static Bitmap createCollage(int width, int height, List<Bitmap> bitmaps, int bitmapCount) {
        return drawCollage(width, height, bitmaps, bitmapCount, getRatio(bitmapCount),0.15f);
    }


    /**
     * The layout is fitted to the shorter side from the top-left, so a 120×80 request arranges
     * avatars in the left 80×80 area and leaves the rest transparent.
     */
    private static Bitmap drawCollage(int width, int height, List<Bitmap> bitmaps, int bitmapCount, float[] ratio, float breakOffRate) {
        Bitmap pic = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(pic);
        int maxCircleSize = Math.min(width, height);
        drawBitmaps(canvas, maxCircleSize, bitmaps, bitmapCount, ratio, breakOffRate);
        return pic;
    }

    /**
     * 把位图裁剪成圆形，角度不为360时再按角度切掉一块
     */
    private static Bitmap clipCircle(Bitmap bitmap, int width, int height, int angle, float breakOffRate) {
        int widthBitmap = bitmap.getWidth();
        int heightBitmap = bitmap.getHeight();

        final Bitmap outputBitmap = Bitmap.createBitmap(widthBitmap, heightBitmap, Bitmap.Config.ARGB_4444);
        final Canvas canvas = new Canvas(outputBitmap);


        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);


        int radius = Math.round(width / 2.0f);
        canvas.drawCircle(radius, radius, radius, paint);

        // The circle must be drawn first: with SRC_IN the bitmap survives only where that circle
        // has alpha, which gives a round avatar with transparent corners. drawBitmaps passes a
        // square, so the width-based radius fills it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        if (angle != 360) {
            Matrix matrix = new Matrix();
            matrix.setRotate(angle, width / 2, height / 2);
            canvas.setMatrix(matrix);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // For angles other than 360, a same-size circle centred at width·(1.5 − breakOffRate)
            // is cleared on the rotated canvas, biting off a crescent; width 100 and rate 0.15 put
            // that centre at x 135, clearing from x 85 outward.
            canvas.drawCircle(width * (3 / 2.0f - breakOffRate), radius, radius, paint);
        }

        return outputBitmap;
    }

    /**
     * 画出位图
     */
    private static void drawBitmaps(Canvas canvas, int maxCircleSize, List<Bitmap> bitmaps, int bitmapCount, float[] ratio, float breakOffRate) {

        if (bitmaps == null) {
            return;
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Matrix scaleMatrix = new Matrix();
        // Each child is stretched to maxCircleSize on each axis separately, so non-square sources
        // are distorted, and then shrunk by ratio[0]. At 120 px and 0.44 it ends up 52.8 px
        // square, which is the size the layout methods assume.
        scaleMatrix.postScale(ratio[0], ratio[0]);
        canvas.save();
        float[][] layouts = layoutByCount(bitmapCount, maxCircleSize, ratio);

        Bitmap bitmapChild;
        for (int i = 0; i < bitmapCount; i++) {
            bitmapChild = bitmaps.get(i);
            Matrix matrix = new Matrix();
            matrix.postScale(maxCircleSize / (float) bitmapChild.getWidth(), maxCircleSize / (float) bitmapChild.getHeight());
            canvas.save();
            matrix.postConcat(scaleMatrix);

            // The translation lets clipCircle's output be drawn at (0, 0); the save/restore pair
            // for each child undoes it.
            canvas.translate(layouts[i][0], layouts[i][1]);
            Bitmap tempBitmap = Bitmap.createBitmap(bitmapChild, 0, 0, bitmapChild.getWidth(), bitmapChild.getHeight(), matrix, true);

            // The caller's bitmap is recycled right after scaling, so the list given to
            // createBitmap holds unusable bitmaps afterwards.
            bitmapChild.recycle();


            canvas.drawBitmap(clipCircle(tempBitmap, tempBitmap.getWidth(), tempBitmap.getHeight(), 360, 0.0f), 0.0F, 0.0F, paint);


            tempBitmap.recycle();

            canvas.restore();
        }

        canvas.restore();
    }

    /**
     * The row index is the count minus one, so 3 gives {0.415, 0.92}; counts outside 1..7 give
     * null.
     */
    private static float[] getRatio(int bitmapCount) {
        if (bitmapCount <= 0 || bitmapCount > ratioTable.length) {
            return null;
        }
        return ratioTable[bitmapCount - 1];
    }

    /**
     * 沿圆周排列头像，超过5个时最后一个放在圆心
     */
    private static float[][] layoutPositions(float x, float y, double r, int bitmapCount) {
        float[][] layouts = new float[bitmapCount][2];
        // Above five, one slot is kept for the centre, so seven puts six on the ring and the last
        // at (x, y).
        int number = bitmapCount > 5 ? bitmapCount -  1 : bitmapCount;
        double eachRad = Math.PI * 2 / number;

        for (int i = 0; i < number; i++) {
            double rad;
            // Odd ring sizes start at −π/2, straight up because screen y grows downward; even
            // sizes shift back half a step so a pair straddles the top. Six on a ring gives −120°,
            // −60°, 0°, 60°, 120° and 180°.
            if (number % 2 == 0) {
                rad = i * eachRad - eachRad / 2.0f - Math.PI / 2;
            } else {
                rad = i * eachRad  - Math.PI / 2;
            }
            layouts[i][0] = (float) (x + r * Math.cos(rad));
            layouts[i][1] = (float) (y + r * Math.sin(rad));
        }

        if (bitmapCount > 5) {
            layouts[bitmapCount - 1][0] = x;
            layouts[bitmapCount - 1][1] = y;
        }

        return layouts;
    }

    private static float[][] computeLayout(float bitmapSize, float blankSize, int bitmapCount, float maxCircleSize) {
        double childSize = circleSpacing(bitmapCount, maxCircleSize);
        // Ring points are centres, and subtracting 0.85·childSize moves them near each child's
        // top-left corner. For seven at 120 px, childSize is 20, so the corners centre on 43 with
        // ring radius 40; the drawn child is 33.6 px, whose half is 16.8 ≈ 17.
        float left = (float) (bitmapSize - childSize * 0.85);
        float top = (float) (blankSize - 0.85 * childSize);
        double r = maxCircleSize / 2.0F - childSize;
        return bitmapCount > 5 ? layoutPositions(left, top, r, bitmapCount) : layoutPositions(left, top, r, bitmapCount);
    }


    /**
     * 六个头像：五个围成一圈，第六个居中
     * <PRE>
     * 角度：0.3316125578789226 弧度 = 19°，0.3141592653589793 弧度 = 18°，0.9424777960769379 弧度 = 54°
     * </PRE>
     */
    private static float[][] layoutSix(float bitmapSize, float[] ratio) {
        float maxCircleSize = bitmapSize * ratio[0];
        float r =  -maxCircleSize * ratio[1];
        float left = (float) (r * Math.cos(0.3316125578789226));
        float top = (float) (r * Math.sin(0.3141592653589793));
        float right = (float) (r * Math.cos(0.9424777960769379));
        float bottom = (float) (-r * Math.sin(0.9424777960769379));

        float leftBottomX = (float) (-r * Math.cos(0.9424777960769379));
        float leftBottomY = (float) (-r * Math.sin(0.9424777960769379));

        float leftTopX = (float) (-r * Math.cos(0.3316125578789226));
        float leftTopY = (float) (r * Math.sin(0.3141592653589793));


        float baseMargin = (bitmapSize - maxCircleSize) / 2.0F;
        // r is negative, so adding it moves up. spacing centres the ring vertically by halving the
        // height left after the span from the top slot to the lower pair and scaling it by 0.91.
        // At 120 px the child is 36, r is −37.8, bottom is ≈ 30.6 and spacing is ≈ 41.5, which
        // puts the top child at y ≈ 3.7 and the lower pair at y ≈ 72.1.
        float spacing = (bitmapSize - maxCircleSize - bottom - r) / 2.0F * 0.91f;
        float base = (bitmapSize - maxCircleSize) / 2.0F;


        float[][] layouts = new float[6][2];


        // Slots run counter-clockwise on screen: top, upper left, lower left, lower right, upper
        // right, then the centre.
        layouts[0] = new float[]{base + 0, spacing + r};

        layouts[1] = new float[]{base + left, spacing + top};

        layouts[2] = new float[]{base + right, spacing + bottom};

        layouts[3] = new float[]{base + leftBottomX, spacing + leftBottomY};

        layouts[4] = new float[]{base + leftTopX, spacing + leftTopY};

        layouts[5] = new float[]{baseMargin, baseMargin};

        return layouts;
    }

    /**
     * 五个头像围成一圈
     */
    private static float[][] layoutFive(float bitmapSize, float[] ratio) {

        float[][] layouts = new float[5][2];
        float maxCircleSize = bitmapSize * ratio[0];
        // Uses the same pentagon as layoutSix, without the centre child and with 0.90 in place of
        // 0.91; at 120 px the child is 38.4, r is −36.48, and the top child lands at y ≈ 3.4.
        float r =  -maxCircleSize * ratio[1];
        float left = (float) (r * Math.cos(0.3316125578789226));
        float top = (float) (r * Math.sin(0.3141592653589793));
        float right = (float) (r * Math.cos(0.9424777960769379));
        float bottom = (float) (-r * Math.sin(0.9424777960769379));


        float leftBottomX = (float) (-r * Math.cos(0.9424777960769379));
        float leftBottomY = (float) (-r * Math.sin(0.9424777960769379));


        float leftTopX = (float) (-r * Math.cos(0.3316125578789226));
        float leftTopY = (float) (r * Math.sin(0.3141592653589793));


        float spacing = (bitmapSize - maxCircleSize - bottom - r) / 2.0F * 0.90f;
        float base = (bitmapSize - maxCircleSize) / 2.0F;

        layouts[0] = new float[]{base + 0, spacing + r};

        layouts[1] = new float[]{base + left, spacing + top};

        layouts[2] = new float[]{base + right, spacing + bottom};

        layouts[3] = new float[]{base + leftBottomX, spacing + leftBottomY};

        layouts[4] = new float[]{base + leftTopX, spacing + leftTopY};

        return layouts;
    }

    /**
     * 四个头像：两行两列
     */
    private static float[][] layoutFour(float bitmapSize, float[] ratio) {
        float maxCircleSize = bitmapSize * ratio[0];
        float r =  maxCircleSize * ratio[1];
        // r is the row and column step; it is larger than the child, which leaves a gap, and
        // baseMargin centres the block. At 120 px the child is 44.4, the step is 46.62 and the
        // block spans 14.49 to 105.51; slots go clockwise from the top-left.
        float baseMargin = (bitmapSize - maxCircleSize - r) / 2.0F;
        float[][] layouts = new float[4][2];

        layouts[0] = new float[]{baseMargin + 0, baseMargin + 0};

        layouts[1] = new float[]{baseMargin + r, baseMargin + 0};

        layouts[2] = new float[]{baseMargin + r, baseMargin + r};

        layouts[3] = new float[]{baseMargin + 0, baseMargin + r};

        return layouts;

    }

    /**
     * 三个头像：一个在上，两个在下
     */
    private static float[][] layoutThree(float bitmapSize, float[] ratio) {
        float maxCircleSize = bitmapSize * ratio[0];
        float r =  maxCircleSize * ratio[1];
        float d = 1.0F * r;
        // 1.73205 is √3, so the lower pair sits r/√3 either side of the top child's x and d below
        // it. At 120 px the top child is at x 35.1 and the lower pair at 8.65 and 61.55.
        float offset = r - d / 1.73205F;
        float topOffset = (bitmapSize - maxCircleSize - d) / 2.0F;
        float base = (bitmapSize - maxCircleSize) / 2.0F - r;

        //topOffset 顶部的偏移量
        topOffset = topOffset * 0.3f;

        float[][] layouts = new float[3][2];

        // The 0.3 factor lifts the triangle above vertical centre; at 120 px the top offset drops
        // from 12.19 to 3.66.
        layouts[0] = new float[]{r + base, topOffset};

        layouts[1] = new float[]{offset + base, d + topOffset};

        layouts[2] = new float[]{r * 2.0F - offset + base, d + topOffset};

        return layouts;
    }


    /**
     * 两个头像：左右并排
     */
    private static float[][] layoutTwo(float bitmapSize, float[] ratio) {
        float maxCircleSize = bitmapSize * ratio[0];
        float r =  maxCircleSize * ratio[1];
        // The two children sit one step r apart, centred on both axes; at 120 px the child is
        // 52.8, the step is 55.44, x is 5.88 and 61.32, and y is 33.6.
        float baseMargin = (bitmapSize - maxCircleSize - r) / (1 + 1);

        float[][] layouts = new float[2][2];

        layouts[0] = new float[]{baseMargin + 0, bitmapSize / 2.0F - maxCircleSize / 2.0F};

        layouts[1] = new float[]{baseMargin + r, bitmapSize / 2.0F - maxCircleSize / 2.0F};

        return layouts;

    }

    /**
     * 位置布局，也就是头像的位置
     */
    private static float[][] layoutByCount(int count, float width, float[] ratio) {
        // width is the shorter side from drawCollage; counts other than 2..7 return null, and
        // createBitmap never passes those.
        switch (count) {
            case 7:
                return layoutSeven(width,  ratio);

            case 2:
                return layoutTwo(width, ratio);

            case 3:
                return layoutThree(width, ratio);

            case 4:
                return layoutFour(width, ratio);

            case 5:
                return layoutFive(width, ratio);

            case 6:
                return layoutSix(width, ratio);

            default:
                return null;
        }
    }

    private static float[][] layoutSeven(float bitmapSize, float[] ratio) {
        // Seven uses the general ring layout around the middle: six on a ring of radius size/2 −
        // size/6 (40 at 120 px) and one in the centre.
        return computeLayout(bitmapSize / 2.0f, bitmapSize / 2.0f, 7, bitmapSize);
    }


    /**
     * 头像合成
     */
    public static Bitmap createBitmap(int width, int height, List<Bitmap> bitmaps) {

        // Rejects lists with fewer than two items, null items and non-positive sizes with
        // IllegalArgumentException; bitmaps past the seventh are neither drawn nor recycled.
        int bitmapCount = bitmaps.size();
        if (bitmaps.size() <= 1) {
            throw new IllegalArgumentException("the size of the bitmaps must be greater than 1");
        }

        for (int i = 0; i < bitmaps.size(); i++) {
            if (bitmaps.get(i) == null) {
                throw new IllegalArgumentException("item must not null");
            }
        }

        if  (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("高和宽必须大于0");
        }

        if (bitmapCount > maxBitmapCount()) {
            bitmapCount = maxBitmapCount();
        }


        // Below six, the last bitmap moves into slot 0, which each 2..5 layout draws first (left
        // or top). This writes into the caller's list, so the list must support set.
        if (bitmaps.size() < 6) {

            Bitmap tempBitmap = bitmaps.get(0);
            bitmaps.set(0, bitmaps.get(bitmaps.size() - 1));
            bitmaps.set(bitmaps.size() - 1, tempBitmap);
        }

        return createCollage(width, height, bitmaps, bitmapCount);

    }
    /**
     * Returns a colour resource id. An id made only of digits chooses by id mod 3 through
     * BigInteger, so ids longer than a long still work: "10" gives 1, which is orange. Null, empty
     * or non-numeric ids get green.
     */
    public static int getAvatarColorRes(String userId) {
        int colorId = avatarColors[0];
        if (!TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId)) {
            colorId = avatarColors[new BigInteger(userId).mod(BigInteger.valueOf(avatarColors.length)).intValue()];
        }
        return colorId;
    }

    /**
     * The colour comes from seed rather than the shown text, so one id keeps one background
     * whatever text it displays.
     */
    public static void setAvatarText(TextRoundImageView textRoundImageView, String text, String seed) {
        int color = getAvatarColorRes(seed);
        textRoundImageView.setTextBitmap(text);
        textRoundImageView.setHeadBackgroundColor(color);
    }
}
