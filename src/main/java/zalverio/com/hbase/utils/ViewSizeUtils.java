/*
 * Sizes Android views so they keep a media item's aspect ratio within the width left after
 * padding, and sets a view's right margin from an audio duration. The offsetLayoutParamsSingle
 * methods read width and height from a URL in one of three ways: w and h query parameters through
 * getWidthHeightProportion, the text after the last "w" and "h" characters, or "_"-separated
 * pieces such as 640w_360h. They then pass the numbers to a setVideoDetailImageViewSize overload,
 * which writes the new width and height into the view's LayoutParams and reapplies them. Every
 * method is static and the class has no fields. The URL-parsing offsetLayoutParamsSingle methods
 * print and swallow any Exception instead of throwing it.
 */
package zalverio.com.hbase.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.info.ScreenUtils;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

public class ViewSizeUtils {

    /**
     * 适配详情中resultView的尺寸
     * @param padding 左右padding的总和
     */
    public static void setVideoDetailImageViewSize(float videoW, float videoH, int padding, View view) {
        // This is the available width: ScreenUtils.getScreenWidth for the application context
        // minus the total padding passed through DimenUtils.dp2px. Despite the variable's name,
        // every size below is derived from this reduced value, not from the full screen width.
        int screenWidth = ScreenUtils.getScreenWidth(BaseApplication.getInstance()) - DimenUtils.dp2px(padding);
        ViewGroup.LayoutParams videoParams = view.getLayoutParams();
        // Only FrameLayout and RelativeLayout params are resized. A view whose LayoutParams are of
        // any other type keeps its size, and setLayoutParams is not called. Both branches do the
        // same arithmetic.
        if (videoParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams videoParamsFramelayout = (FrameLayout.LayoutParams) videoParams;
            // Skipping a zero dimension avoids dividing by zero in the ratio. If either value is
            // zero, the view keeps its current size.
            if (videoH != 0 && videoW != 0) {
                float ratio = (videoW * 1.0f) / (videoH * 1.0f);
               
                // A ratio of 1 or more (including square) fills the available width and derives
                // the height from it. Otherwise the height is set to the available width and the
                // width shrinks, so a tall source is never taller than the available width.
                // Example with 1080 available: 1920x1080 gives a ratio of about 1.778, width 1080,
                // height (int)(1080/1.778) = 607. 720x1280 gives a ratio of 0.5625, width 607,
                // height 1080.
                if (ratio >= 1f) {
                    //判断为横屏
                    videoParamsFramelayout.width = screenWidth;
                    // The int cast truncates, so the height can fall just short of the exact
                    // quotient.
                    videoParamsFramelayout.height = (int) (screenWidth / ratio);
                } else {
                    videoParamsFramelayout.width = (int) (screenWidth * ratio);
                    videoParamsFramelayout.height = screenWidth;
                }

                // Calling setLayoutParams again makes the view request a new layout. Changing the
                // fields of the params object alone would not trigger one.
                view.setLayoutParams(videoParamsFramelayout);
            }
        } else if (videoParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams videoParamsFramelayout = (RelativeLayout.LayoutParams) videoParams;
            if (videoH != 0 && videoW != 0) {
                float ratio = (videoW * 1.0f) / (videoH * 1.0f);

                if (ratio >= 1f) {
                    //判断为横屏
                    videoParamsFramelayout.width = screenWidth;
                    videoParamsFramelayout.height = (int) (screenWidth / ratio);
                } else {
                    videoParamsFramelayout.width = (int) (screenWidth * ratio);
                    videoParamsFramelayout.height = screenWidth;
                }

                view.setLayoutParams(videoParamsFramelayout);
            }
        }
    }

    /**
     * 适配详情中resultView的尺寸
     * @param paddingLeft 左边padding的总和
     * @param paddingRight 右边padding的总和
     */
    public static void setVideoDetailImageViewSize(int videoW, int videoH, int paddingLeft, int paddingRight, View view) {
        // Left and right padding are converted separately and both are subtracted from the screen
        // width. So passing (0, 29) removes only the right-hand amount.
        int screenWidth = ScreenUtils.getScreenWidth(BaseApplication.getInstance()) - DimenUtils.dp2px(paddingLeft) - DimenUtils.dp2px(paddingRight);
        ViewGroup.LayoutParams videoParams = view.getLayoutParams();
        if (videoParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams videoParamsFramelayout = (FrameLayout.LayoutParams) videoParams;
            if (videoH != 0 && videoW != 0) {
                // Multiplying by 1.0f makes this a floating-point division. Two ints would divide
                // as integers: 1920/1080 would give 1 and lose the fraction that decides the
                // height.
                float ratio = (videoW * 1.0f) / (videoH * 1.0f);

                if (ratio >= 1f) {
                    //判断为横屏
                    videoParamsFramelayout.width = screenWidth;
                    videoParamsFramelayout.height = (int) (screenWidth / ratio);
                } else {
                    videoParamsFramelayout.width = (int) (screenWidth * ratio);
                    videoParamsFramelayout.height = screenWidth;
                }

                view.setLayoutParams(videoParamsFramelayout);
            }
        } else if (videoParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams videoParamsFramelayout = (RelativeLayout.LayoutParams) videoParams;
            if (videoH != 0 && videoW != 0) {
                float ratio = (videoW * 1.0f) / (videoH * 1.0f);

                if (ratio >= 1f) {
                    //判断为横屏
                    videoParamsFramelayout.width = screenWidth;
                    videoParamsFramelayout.height = (int) (screenWidth / ratio);
                } else {
                    videoParamsFramelayout.width = (int) (screenWidth * ratio);
                    videoParamsFramelayout.height = screenWidth;
                }

                view.setLayoutParams(videoParamsFramelayout);
            }
        }
    }

    /**
     * 适配详情中resultView的尺寸，可用宽度取自父布局的测量宽度
     * @param paddingLeft 左边padding的总和
     * @param paddingRight 右边padding的总和
     */
    public static void setVideoDetailImageViewSize2(int videoW, int videoH, int paddingLeft, int paddingRight, View view, ViewGroup rvParent) {
        // The available width comes from rvParent's measured width, not the screen.
        // getMeasuredWidth reflects the last measure pass, so the result is only meaningful once
        // rvParent has been measured.
        int screenWidth = rvParent.getMeasuredWidth() - DimenUtils.dp2px(paddingLeft) - DimenUtils.dp2px(paddingRight);
        ViewGroup.LayoutParams videoParams = view.getLayoutParams();
        // The same FrameLayout/RelativeLayout restriction and the same landscape and portrait
        // rules apply as in the screen-width overloads.
        if (videoParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams videoParamsFramelayout = (FrameLayout.LayoutParams) videoParams;
            if (videoH != 0 && videoW != 0) {
                float ratio = (videoW * 1.0f) / (videoH * 1.0f);

                if (ratio >= 1f) {
                    //判断为横屏
                    videoParamsFramelayout.width = screenWidth;
                    videoParamsFramelayout.height = (int) (screenWidth / ratio);
                } else {
                    videoParamsFramelayout.width = (int) (screenWidth * ratio);
                    videoParamsFramelayout.height = screenWidth;
                }

                view.setLayoutParams(videoParamsFramelayout);
            }
        } else if (videoParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams videoParamsFramelayout = (RelativeLayout.LayoutParams) videoParams;
            if (videoH != 0 && videoW != 0) {
                float ratio = (videoW * 1.0f) / (videoH * 1.0f);

                if (ratio >= 1f) {
                    //判断为横屏
                    videoParamsFramelayout.width = screenWidth;
                    videoParamsFramelayout.height = (int) (screenWidth / ratio);
                } else {
                    videoParamsFramelayout.width = (int) (screenWidth * ratio);
                    videoParamsFramelayout.height = screenWidth;
                }

                view.setLayoutParams(videoParamsFramelayout);
            }
        }
    }

    /**
     * 设置视频界面尺寸
     * @param padding 左右padding的总和
     */
    public static void setVideoImageViewSize(float videoW, float videoH, int padding, View videoView) {
        // Unlike the overloads above, this one writes into whatever LayoutParams type the view
        // has, so it also resizes views inside LinearLayout or other parents.
        int screenWidth = ScreenUtils.getScreenWidth(BaseApplication.getInstance()) - DimenUtils.dp2px(padding);
        ViewGroup.LayoutParams videoParams = videoView.getLayoutParams();
        // A zero width or height leaves the view unchanged and avoids the division below.
        if (videoH != 0 && videoW != 0) {
            float ratio = (videoW * 1.0f) / (videoH * 1.0f);

            if (ratio >= 1f) {
                //判断为横屏
                videoParams.width = screenWidth;
                videoParams.height = (int) (screenWidth / ratio);
            } else {
                videoParams.width = (int) (screenWidth * ratio);
                videoParams.height = screenWidth;
            }

            videoView.setLayoutParams(videoParams);
        }
    }

    /**
     * 设置语音播放界面进度条的长度
     */
    public static void setAudioPlayerViewWidth(View playerView, int paddingRight, int minRight, int duration) {
        // The view's LayoutParams must be RelativeLayout.LayoutParams; any other type makes this
        // cast throw ClassCastException. Only rightMargin is changed; width and height stay as
        // they were.
        RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
        // The margin moves linearly from paddingRight down to minRight while duration goes from
        // 60000 to 300000, a window of 240000. At or below 60000 it is paddingRight; at 300000 or
        // more it is minRight.
        if (duration <= 60000) {
            playerParams.rightMargin = DimenUtils.dp2px(paddingRight);
        } else if (duration > 60000 && duration<300000) {
            // x is the margin lost per unit of duration. Example: paddingRight 100, minRight 40
            // and duration 180000 give x = 60/240000 = 0.00025. Then 0.00025 * 120000 = 30, so the
            // margin is dp2px(70). The product is truncated to int before subtracting, so dp2px
            // always gets a whole number.
            double x = ((paddingRight - minRight) * 1.0f) / (240000 * 1.0f);
            playerParams.rightMargin = DimenUtils.dp2px(paddingRight - (int) (x * (duration - 60000)));
        } else {
            playerParams.rightMargin = DimenUtils.dp2px(minRight);
        }
        playerView.setLayoutParams(playerParams);
    }

    /**
     * 设置语音播放界面进度条的长度
     */
    public static void setViewWidthInLinearLayout(View view, int paddingRight, int minRight, int duration) {
        // Same duration-to-margin rule as setAudioPlayerViewWidth, for a view inside a
        // LinearLayout. The LayoutParams must be LinearLayout.LayoutParams, or the cast throws
        // ClassCastException.
        LinearLayout.LayoutParams playerParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (duration <= 60000) {
            playerParams.rightMargin = DimenUtils.dp2px(paddingRight);
        } else if (duration > 60000 && duration<300000) {
            double x = ((paddingRight - minRight) * 1.0f) / (240000 * 1.0f);
            playerParams.rightMargin = DimenUtils.dp2px(paddingRight - (int) (x * (duration - 60000)));
        } else {
            playerParams.rightMargin = DimenUtils.dp2px(minRight);
        }
        view.setLayoutParams(playerParams);
    }


    /**
     * 设置视频界面尺寸 16_9
     * @param padding 左右padding的总和
     */
    public static void setImageView16_9(View videoView, int padding) {
        // Fills the available width and sets the height to 9/16 of it, whatever the view shows.
        // With 1080 available, 1080*9/16 = 607.5, truncated to 607.
        int screenWidth = ScreenUtils.getScreenWidth(BaseApplication.getInstance()) - DimenUtils.dp2px(padding);
        ViewGroup.LayoutParams videoParams = videoView.getLayoutParams();
        videoParams.width = screenWidth;
        videoParams.height = (int) (screenWidth * 9f / 16f);

        videoView.setLayoutParams(videoParams);
    }


    /**
     * 按 scalW:scalH 的比例设置视频界面尺寸
     * @param padding 左右padding的总和
     */
    public static void setImageViewScal(View videoView, int padding, float scalW, float scalH) {
        // Generalises the 16:9 case to any scalW:scalH ratio, with height = width * scalH / scalW,
        // so (16, 9) matches setImageView16_9. A scalW of 0 does not throw: a positive product
        // over zero becomes infinity, and the cast turns it into Integer.MAX_VALUE.
        int screenWidth = ScreenUtils.getScreenWidth(BaseApplication.getInstance()) - DimenUtils.dp2px(padding);
        ViewGroup.LayoutParams videoParams = videoView.getLayoutParams();
        videoParams.width = screenWidth;
        videoParams.height = (int) (screenWidth * scalH / (scalW*1.0f));

        videoView.setLayoutParams(videoParams);
    }



    /**
     * 获取resultView的宽高比
     */
    public static float getWidthHeightProportion(String url) {
        // Returns height divided by width, not width over height. Callers multiply by 100 to get a
        // height for a width of 100. Every failure path returns 0, which leads the callers in this
        // class to leave their views unresized.
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        float videoW = 0;
        float videoH = 0;
        // Only text after the first "?" is examined, so a URL without a query returns 0.
        int index = url.indexOf("?");
        if (index != -1) {
            String result = url.substring(index + 1, url.length());
            // Example: "a.jpg?w=640&h=360" splits into "w=640" and "h=360". That gives videoW 640
            // and videoH 360, and a result of 360/640 = 0.5625.
            String[] resultArray = result.split("&");
            for (int i = 0; i < resultArray.length; i++) {
                String[] resultItem = resultArray[i].split("=");
                // A pair without a value, such as "flag" or "w=", ends the whole parse with 0,
                // even if w and h were already read. This is because split drops the trailing
                // empty piece and leaves one element.
                if (resultItem.length<2) {
                    return 0;
                }
                String key = resultItem[0];
                // Non-digit characters are stripped, so "640px" reads as 640. Keys other than "h"
                // and "w" are ignored, and a repeated key keeps its last value.
                String value = resultItem[1].replaceAll("[^0-9]", "");
                if ("h".equals(key)) {
                    videoH = NumberFormatterUtils.parseInt(value);
                } else if ("w".equals(key)) {
                    videoW = NumberFormatterUtils.parseInt(value);
                }
            }
            // Both values must be nonzero, so the float division below is never by zero.
            if (videoW != 0 && videoH != 0) {
                return videoH / videoW;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }


    /**
     * 适配详情中视频view的尺寸
     * @param paddingOffset 间距是否抵消
     */
    public static void offsetLayoutParamsSingle(String url, View videoView, boolean paddingOffset) {
        // Any Exception thrown while parsing or resizing is printed here and not passed to the
        // caller.
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            int length = url.length();
            // There are three probes: w_t detects the "w=" query form, while w and h are the last
            // positions of any 'w' and 'h' character. lastIndexOf matches these letters anywhere
            // in the URL, not only in a size token.
            int w_t = url.lastIndexOf("w=");
            int w = url.lastIndexOf("w");
            int h = url.lastIndexOf("h");
            // Query form: the height/width proportion times 100 becomes a height for a fixed width
            // of 100, keeping the ratio up to int truncation. Example: 0.5625 gives videoH 56, and
            // 100/56 is about 1.786, a landscape fill. A proportion of 0 makes videoH 0, and the
            // resize is skipped.
            if (w_t != -1) {
                float videoWHProportion = getWidthHeightProportion(url);
                int videoH = (int) (videoWHProportion*100);

                // Left padding is always 0. Right padding is 29 when paddingOffset is true and 0
                // otherwise.
                setVideoDetailImageViewSize(100, videoH, 0, paddingOffset ? 29 : 0, videoView);

            } else if (w != -1 && h != -1) {
                // Letter form: the width text runs from two past the last 'w' to one before the
                // last 'h', and the height text runs from two past the last 'h' to the end.
                // Example: "v_w_640_h_360" yields "640" and "360". If the guard fails, parsing
                // falls through to the "_" branch.
                if (w + 2 < length && (h - 1) < length && (h + 2) < length) {
                    String width;
                    String height;
                    int videoW = 0;
                    int videoH = 0;
                    // If either piece is empty, both values stay 0 and the resize below does
                    // nothing. When the last 'w' lies after h-1, substring throws
                    // StringIndexOutOfBoundsException, which the catch handles.
                    if (!TextUtils.isEmpty(url.substring(w + 2, (h - 1))) && !TextUtils.isEmpty(url.substring(h + 2))) {
                        width = url.substring(w + 2, (h - 1));
                        height = url.substring(h + 2);
                        videoW = NumberFormatterUtils.parseInt(width);
                        videoH = NumberFormatterUtils.parseInt(height);
                    }

                    setVideoDetailImageViewSize(videoW, videoH, 0, paddingOffset ? 29 : 0, videoView);
                } else {
                    //从以"_"分隔、形如 640w_360h 的片段中解析宽高
                    String[] split = url.split("_");
                    int len = split.length;

                    String width = null;
                    String height = null;
                    // Scanning backwards from the last piece picks the pieces nearest the end, and
                    // the loop stops once both are found. "cover_640w_360h" reaches this branch
                    // because h+2 runs past the end. It finds height "360h" first, then width
                    // "640w".
                    for (int i = len - 1; i >= 0; --i) {
                        String str = split[i];
                        if (str.contains("w")) {
                            width = str;
                        }
                        if (str.contains("h")) {
                            height = str;
                        }
                        if (width != null && height != null) {
                            break;
                        }
                    }

                    if (width != null && height != null) {
                        // Dropping the last character turns "640w" into "640". A piece whose
                        // letter is not last, such as "w640", would lose a digit instead.
                        width = width.substring(0, width.length() - 1);
                        height = height.substring(0, height.length() - 1);

                        setVideoDetailImageViewSize(NumberFormatterUtils.parseInt(width), NumberFormatterUtils.parseInt(height), 0, paddingOffset ? 29 : 0, videoView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 适配详情中视频view的尺寸
     * @param paddingOffset 是否抵消间距
     */
    public static void offsetLayoutParamsSingle(String url, boolean paddingOffset, View... videoViews) {
        // Varargs form of the method above: the dimensions are parsed once and applied to every
        // view, each through its own LayoutParams type check. If no views are passed, nothing is
        // resized.
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            int length = url.length();
            int w_t = url.lastIndexOf("w=");
            int w = url.lastIndexOf("w");
            int h = url.lastIndexOf("h");
            if (w_t != -1) {
                float ratio = getWidthHeightProportion(url) * 100;
                int videoW = 100;
                int videoH = (int) ratio;

                for (View videoView : videoViews) {
                    setVideoDetailImageViewSize(videoW, videoH, 0, paddingOffset ? 29 : 0, videoView);
                }
            } else if (w != -1 && h != -1) {
                if (w + 2 < length && (h - 1) < length && (h + 2) < length) {
                    String width;
                    String height;
                    int videoW = 0;
                    int videoH = 0;
                    if (!TextUtils.isEmpty(url.substring(w + 2, (h - 1))) && !TextUtils.isEmpty(url.substring(h + 2))) {
                        width = url.substring(w + 2, (h - 1));
                        height = url.substring(h + 2);
                        videoW = NumberFormatterUtils.parseInt(width);
                        videoH = NumberFormatterUtils.parseInt(height);

                    }


                    for (View videoView : videoViews) {
                        setVideoDetailImageViewSize(videoW, videoH, 0, paddingOffset ? 29 : 0, videoView);
                    }
                } else {
                    //从以"_"分隔、形如 640w_360h 的片段中解析宽高
                    String[] split = url.split("_");
                    int len = split.length;

                    String width = null;
                    String height = null;
                    for (int i = len - 1; i >= 0; --i) {
                        String str = split[i];
                        if (str.contains("w")) {
                            width = str;
                        }
                        if (str.contains("h")) {
                            height = str;
                        }
                        if (width != null && height != null) {
                            break;
                        }
                    }

                    if (width != null && height != null) {
                        width = width.substring(0, width.length() - 1);
                        height = height.substring(0, height.length() - 1);

                        int videoW = NumberFormatterUtils.parseInt(width);
                        int videoH = NumberFormatterUtils.parseInt(height);

                        for (View videoView : videoViews) {
                            setVideoDetailImageViewSize(videoW, videoH, 0, paddingOffset ? 29 : 0, videoView);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception raised while looping leaves the views already resized at their new size
            // and skips the rest.
            e.printStackTrace();
        }
    }


    /**
     * 适配详情中视频view的尺寸，可用宽度以父布局的测量宽度为准
     */
    public static void offsetLayoutParamsSingle2(String url, boolean paddingOffset, ViewGroup rvParent,  View...videoViews) {
        // Here parsing only fills videoW and videoH. A single resize step at the end runs when
        // both are nonzero, so a failed parse touches no view.
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            int length = url.length();
            int w_t = url.lastIndexOf("w=");
            int w = url.lastIndexOf("w");
            int h = url.lastIndexOf("h");

            int videoW = 0;
            int videoH = 0;

            if (w_t != -1) {
                float ratio = getWidthHeightProportion(url) * 100;
                videoW = 100;
                videoH = (int) ratio;

            } else if (w != -1 && h != -1) {
                if (w + 2 < length && (h - 1) < length && (h + 2) < length) {
                    String width;
                    String height;

                    if (!TextUtils.isEmpty(url.substring(w + 2, (h - 1))) && !TextUtils.isEmpty(url.substring(h + 2))) {
                        width = url.substring(w + 2, (h - 1));
                        height = url.substring(h + 2);
                        videoW = NumberFormatterUtils.parseInt(width);
                        videoH = NumberFormatterUtils.parseInt(height);

                    }


                } else {
                    //从以"_"分隔、形如 640w_360h 的片段中解析宽高
                    String[] split = url.split("_");
                    int len = split.length;

                    String width = null;
                    String height = null;
                    for (int i = len - 1; i >= 0; --i) {
                        String str = split[i];
                        if (str.contains("w")) {
                            width = str;
                        }
                        if (str.contains("h")) {
                            height = str;
                        }
                        if (width != null && height != null) {
                            break;
                        }
                    }

                    if (width != null && height != null) {
                        width = width.substring(0, width.length() - 1);
                        height = height.substring(0, height.length() - 1);

                        videoW = NumberFormatterUtils.parseInt(width);
                        videoH = NumberFormatterUtils.parseInt(height);
                    }
                }
            }

            if (videoW != 0 && videoH != 0) {
                for (View videoView : videoViews) {
                    // Right padding here is 0 when paddingOffset is true and 29 when it is false,
                    // the opposite mapping from offsetLayoutParamsSingle. Widths come from
                    // rvParent, so call this after rvParent has been measured.
                    setVideoDetailImageViewSize2(videoW, videoH, 0, paddingOffset ? 0 : 29, videoView, rvParent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 适配详情中视频view的尺寸
     */
    public static void offsetLayoutParamsSingle3(String url, boolean needPadding, View... videoViews) {
        // Uses the same three parsing forms as offsetLayoutParamsSingle2, but sizes against the
        // screen width instead of a parent's measured width.
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            int length = url.length();
            int w_t = url.lastIndexOf("w=");
            int w = url.lastIndexOf("w");
            int h = url.lastIndexOf("h");

            int videoW = 0;
            int videoH = 0;

            if (w_t != -1) {
                float ratio = getWidthHeightProportion(url) * 100;
                videoW = 100;
                videoH = (int) ratio;

            } else if (w != -1 && h != -1) {
                if (w + 2 < length && (h - 1) < length && (h + 2) < length) {
                    String width;
                    String height;

                    if (!TextUtils.isEmpty(url.substring(w + 2, (h - 1))) && !TextUtils.isEmpty(url.substring(h + 2))) {

                        width = url.substring(w + 2, (h - 1));
                        height = url.substring(h + 2);
                        videoW = NumberFormatterUtils.parseInt(width);
                        videoH = NumberFormatterUtils.parseInt(height);

                    }


                } else {
                    //从以"_"分隔、形如 640w_360h 的片段中解析宽高
                    String[] split = url.split("_");
                    int len = split.length;

                    String width = null;
                    String height = null;
                    for (int i = len - 1; i >= 0; --i) {
                        String str = split[i];
                        if (str.contains("w")) {
                            width = str;
                        }
                        if (str.contains("h")) {
                            height = str;
                        }
                        if (width != null && height != null) {
                            break;
                        }
                    }

                    if (width != null && height != null) {
                        width = width.substring(0, width.length() - 1);
                        height = height.substring(0, height.length() - 1);

                        videoW = NumberFormatterUtils.parseInt(width);
                        videoH = NumberFormatterUtils.parseInt(height);


                    }
                }
            }

            if (videoW != 0 && videoH != 0) {
                for (View videoView : videoViews) {
                    // Left padding is fixed at 12. Right padding is 93 when needPadding is true
                    // and 12 otherwise; both are converted by dp2px in the callee.
                    setVideoDetailImageViewSize(videoW, videoH, 12, needPadding ? 93: 12, videoView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 适配详情中视频view的尺寸
     */
    public static void offsetLayoutParamsSingle3(int videoW, int videoH, boolean needPadding, View... videoViews) {
        // For callers that already know the dimensions. It skips URL parsing and applies the same
        // paddings as the URL overload, doing nothing if either value is zero.
        if (videoW != 0 && videoH != 0) {
            for (View videoView : videoViews) {
                setVideoDetailImageViewSize(videoW, videoH, 12, needPadding ? 93: 12, videoView);
            }
        }
    }


    /**
     * 适配详情中视频view的尺寸
     * @param paddingOffset 间距是否抵消
     */
    public static void offsetLayoutParamsSingle4(String url, boolean paddingOffset, int offset, int nonOffset, View... videoViews) {
        // Same parsing as offsetLayoutParamsSingle, with the right padding chosen by paddingOffset
        // from offset or nonOffset. Left padding is 0.
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            int length = url.length();
            int w_t = url.lastIndexOf("w=");
            int w = url.lastIndexOf("w");
            int h = url.lastIndexOf("h");
            if (w_t != -1) {
                float videoWHProportion = getWidthHeightProportion(url);
                int videoH = (int) (videoWHProportion*100);

                for (View videoView : videoViews) {
                    // In the query branch the chosen padding is doubled, while the two branches
                    // below pass offset or nonOffset unchanged. With offset 10, this branch
                    // removes 20 from the width and the others remove 10.
                    setVideoDetailImageViewSize(100, videoH, 0, paddingOffset ? offset*2 : nonOffset*2, videoView);
                }
            } else if (w != -1 && h != -1) {
                if (w + 2 < length && (h - 1) < length && (h + 2) < length) {
                    String width;
                    String height;
                    int videoW = 0;
                    int videoH = 0;
                    if (!TextUtils.isEmpty(url.substring(w + 2, (h - 1))) && !TextUtils.isEmpty(url.substring(h + 2))) {
                        width = url.substring(w + 2, (h - 1));
                        height = url.substring(h + 2);
                        videoW = NumberFormatterUtils.parseInt(width);
                        videoH = NumberFormatterUtils.parseInt(height);
                    }

                    for (View videoView : videoViews) {
                        setVideoDetailImageViewSize(videoW, videoH, 0, paddingOffset ? offset : nonOffset, videoView);
                    }
                } else {
                    //从以"_"分隔、形如 640w_360h 的片段中解析宽高
                    String[] split = url.split("_");
                    int len = split.length;
                    String width = null;
                    String height = null;
                    for (int i = len - 1; i >= 0; --i) {
                        String str = split[i];
                        if (str.contains("w")) {
                            width = str;
                        }
                        if (str.contains("h")) {
                            height = str;
                        }
                        if (width != null && height != null) {
                            break;
                        }
                    }

                    if (width != null && height != null) {
                        width = width.substring(0, width.length() - 1);
                        height = height.substring(0, height.length() - 1);

                        int videoW = NumberFormatterUtils.parseInt(width);
                        int videoH = NumberFormatterUtils.parseInt(height);

                        for (View videoView : videoViews) {
                            setVideoDetailImageViewSize(videoW, videoH, 0, paddingOffset ? offset : nonOffset, videoView);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
