/*
 * Presenter for a course section's courseware screen. It loads, updates, deletes and adds
 * courseware entries, and uploads images and video covers through CourseApiApiWrapper. Each public
 * method builds its request params and subscribes to an API observable. It adds that subscription
 * to the shared mCompositeSubscription, then reports the result through matching success or
 * failure view callbacks. Image courseware takes two calls: uploadContentImage resizes and uploads
 * the picture, and the resulting PostCoursesImagesResponse is the type PostImageCourseware reads
 * its url from. Video courseware runs as one chained stream: take a middle frame, upload it as the
 * cover, then update or add the courseware.
 */
package zalverio.com.course.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;

import zalverio.com.api.data.param.course.PostCoursesCourseIdCoursewareRequestParam;
import zalverio.com.api.data.param.course.PutCoursesCourseIdCoursewareBatchRequestParam;
import zalverio.com.api.data.param.course.PutCoursesCourseIdRequestParam;
import zalverio.com.api.data.response.course.CourseAware;
import zalverio.com.api.data.response.course.GetCoursesCourseIdCoursewareResponse;
import zalverio.com.api.data.response.course.PostCoursesCourseIdCoursewareResponse;
import zalverio.com.api.data.response.course.PostCoursesImagesResponse;
import zalverio.com.api.data.response.course.PutCoursesCourseIdCoursewareBatchResponse;
import zalverio.com.api.data.response.course.PutCoursesCourseIdResponse;
import zalverio.com.api.helper.MultipartBuilder;
import zalverio.com.api.service.CourseApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.course.contract.CourseSelectContract;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.utilscollection.io.FileUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The view field used throughout is inherited from BaseCommonPresenter, and every view call below
 * happens inside a subscriber callback.
 */
public class CourseSelectPresenterImpl extends BaseCommonPresenter<CourseSelectContract.View> implements CourseSelectContract.Presenter {

    /**
     * The argument is the contract View, handed to BaseCommonPresenter.
     */
    public CourseSelectPresenterImpl(CourseSelectContract.View presenter) {
        super(presenter);
    }

    @Override
    public void getAllCourseAware(String course_id, String section_id) {
        // The dialog is shown before the request, and both callbacks hide it, so it closes whether
        // the fetch succeeds or fails; on success only data.items reaches the view.
        view.showLoadingDialog();
        mCompositeSubscription.add(CourseApiApiWrapper.getInstance()
                .GetCourseCourseIdSectionsSectionIdCourseware(course_id, section_id)
                .subscribe(new SimpleCommonCallBack<GetCoursesCourseIdCoursewareResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        view.onGetCourseAwareError();
                    }

                    @Override
                    public void onCallNext(GetCoursesCourseIdCoursewareResponse data) {
                        view.hideLoadingDialog();
                        view.onGetCourseAwareNext(data.items);
                    }
                }));
    }

    //更新课件
    @Override
    public void postUpdateCourseWare(String course_id, String section_id, int order_num, CourseAware courseAware, boolean isNewUpload) {
        view.showLoadingDialog();
        ArrayList<PutCoursesCourseIdCoursewareBatchRequestParam> coursewareParams = new ArrayList<>();
        PutCoursesCourseIdCoursewareBatchRequestParam param = new PutCoursesCourseIdCoursewareBatchRequestParam();
        param.courseware_id = courseAware.courseware_id;
        // -1 means no position was given, so order_num keeps the param's default instead of being
        // set from the argument.
        if (order_num != -1) {
            param.order_num = order_num;
        }
        param.url = courseAware.url;
        // A newly uploaded item is always sent as an image. Otherwise the existing type is kept,
        // and video_cover is copied only for a video entry that already has a non-empty cover.
        if (isNewUpload) {
            param.type = Constants.COURSE_WARE_TYPE.IMAGE;
        } else {
            param.type = courseAware.type;
            if (!TextUtils.isEmpty(courseAware.video_cover) && courseAware.type == Constants.COURSE_WARE_TYPE.VIDEO) {
                param.video_cover = courseAware.video_cover;
            }
        }
        // The batch endpoint takes a list, but this method always sends exactly one entry.
        coursewareParams.add(param);
        mCompositeSubscription.add(CourseApiApiWrapper.getInstance()
                .PutCoursesCourseIdCoursewareBatch(course_id, section_id, coursewareParams)
                .subscribe(new SimpleCommonCallBack<List<PutCoursesCourseIdCoursewareBatchResponse>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception error) {
                        view.hideLoadingDialog();
                        view.onPutCourseWareFail();
                    }

                    @Override
                    public void onCallNext(List<PutCoursesCourseIdCoursewareBatchResponse> data) {
                        view.hideLoadingDialog();
                        // The view receives the whole response list from the batch call.
                        view.onPutCourseWareNext(data);
                    }
                }));
    }

    @Override
    public void deleteCourse(final String course_id, final String courseware_id, final int position) {
        view.showLoadingDialog();
        mCompositeSubscription.add(CourseApiApiWrapper.getInstance()
                .DeleteCoursesCourseIdCoursewareCoursewareId(course_id, courseware_id)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception error) {
                        view.hideLoadingDialog();
                        view.onDeleteError();
                    }

                    @Override
                    public void onCallNext(Void data) {
                        view.hideLoadingDialog();
                        view.onDeleteNext(position);
                    }
                }));
    }

    @Override
    public void uploadContentImage(List<File> files, boolean is43Config) {
        // Target size is 800x600 in the 4:3 format and 950x536 otherwise. unCompactWidth holds the
        // target height.
        int compactWidth = is43Config ? 800 : 950;//目标宽度
        int unCompactWidth = is43Config ? 600 : 536;//目标高度
        // Only the first file is decoded. If it already has the target size, the caller's whole
        // list is uploaded unchanged; otherwise one resized copy replaces the list.
        File file = files.get(0);
        try {
            Bitmap localBitmap = BitmapFactory.decodeStream(new FileInputStream(file));
            // decodeStream returns null for data it cannot decode, so the view gets the error
            // callback and nothing is uploaded.
            if (localBitmap == null) {
                view.onUploadContentImageError();
                return;
            }
            // Both dimensions must match exactly to skip resizing; in 4:3 mode a 600x800 portrait
            // image still goes through the scale path.
            if (localBitmap.getHeight() == unCompactWidth && localBitmap.getWidth() == compactWidth) {
                doUpload(files);
            } else {
                Matrix matrix = new Matrix();
                // Width and height are scaled separately, so the aspect ratio is not kept. For the
                // 4:3 target a 1600x1200 image scales by 0.5 on both axes, while a 1000x1000 image
                // scales by 0.8 and 0.6 to reach 800x600.
                matrix.postScale((compactWidth * 1.0f) / localBitmap.getWidth(), (unCompactWidth * 1.0f) / localBitmap.getHeight());
                Bitmap resizeBitmap = Bitmap.createBitmap(localBitmap, 0, 0, localBitmap.getWidth(), localBitmap.getHeight(), matrix, true);
                // The temp directory under external storage is created on demand before the
                // resized image is written into it.
                File rootFile = new File(Environment.getExternalStorageDirectory(), "/ayb/course/temp");
                if (!rootFile.exists()) {
                    rootFile.mkdirs();
                }
                // A millisecond timestamp names the temp file, so repeated uploads write separate
                // files.
                File imageFile = new File(Environment.getExternalStorageDirectory(), "/ayb/course/temp/" + System.currentTimeMillis() + ".png");
                // PNG is lossless, so the quality argument 100 does not change the output.
                resizeBitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(imageFile));
                ArrayList<File> localFiles = new ArrayList<File>();
                localFiles.add(imageFile);
                doUpload(localFiles);
            }
        } catch (FileNotFoundException e) {
            // Reached when the source file is missing or the temp file cannot be opened for
            // writing; either way the view gets the same error as for an undecodable image.
            e.printStackTrace();
            view.onUploadContentImageError();
        }

    }

    //上传图片
    private void doUpload(List<File> files) {
        // All files go into one multipart body and one request. The full response goes to
        // onUploadContentImageSuccess, and the loading dialog is hidden on either outcome.
        MultipartBody multipartBody = MultipartBuilder.getInstance().filesToMultipartBody(files);
        mCompositeSubscription.add(CourseApiApiWrapper.getInstance()
                .PostCoursesImages(multipartBody)
                .subscribe(new SimpleCommonCallBack<PostCoursesImagesResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception error) {
                        view.hideLoadingDialog();
                        view.onUploadContentImageError();
                    }

                    @Override
                    public void onCallNext(PostCoursesImagesResponse data) {
                        view.hideLoadingDialog();
                        view.onUploadContentImageSuccess(data);
                    }
                }));
    }

    //添加课件
    @Override
    public void PostImageCourseware(String course_id, String section_id, int type, PostCoursesImagesResponse postCoursesImagesResponse) {
        // Only the first url in the upload response becomes the courseware url, and the type comes
        // from the caller; no loading dialog is shown or hidden here.
        PostCoursesCourseIdCoursewareRequestParam param = new PostCoursesCourseIdCoursewareRequestParam();
        param.type = type;
        param.url = postCoursesImagesResponse.images.get(0);
        mCompositeSubscription.add(CourseApiApiWrapper.getInstance()
                .PostCoursesCourseIdCourseware(course_id, section_id, param)
                .subscribe(new SimpleCommonCallBack<PostCoursesCourseIdCoursewareResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception error) {
                        view.onPostCoursewareError();
                    }

                    @Override
                    public void onCallNext(PostCoursesCourseIdCoursewareResponse data) {
                        view.onPostCourseNext(data);
                    }
                }));
    }

    /**
     * 视频处理逻辑
     * <p>
     * 1 截取视频中间帧并上传
     * 2 获取图片地址作为封面
     * 3 更新或添加课件
     */
    @Override
    public void postAddVideoCourse(final String course_id, final String section_id, final File videoFile, final String url, final int[] positions, final CourseAware entity) {

        // Built once and shared by both branches below, but nothing runs until a branch
        // subscribes. The subscribeOn(Schedulers.io()) there makes the frame extraction and saving
        // in this map run on the io scheduler.
        Observable<PostCoursesImagesResponse> imageMap = Observable.just(videoFile).map(new Func1<File, List<File>>() {
            @Override
            public List<File> call(File file) {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(file.getAbsolutePath());
                String fileUrl = "/ayb/image";
                // Duration metadata is in milliseconds, while getFrameAtTime takes microseconds. A
                // 9001 ms video gives 9001 / 2 = 4500 by integer division, times 1000 = 4,500,000
                // µs, and OPTION_CLOSEST picks the frame nearest that time.
                int duration = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                Bitmap bitmap = mmr.getFrameAtTime(duration / 2 * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
                // The frame is saved through FileUtils.saveBitmap under the /ayb/image path, and
                // the returned path becomes the only file to upload.
                String imageUrl = FileUtils.saveBitmap(fileUrl, bitmap);
                List<File> videoCovers = new ArrayList<>();
                videoCovers.add(new File(imageUrl));
                return videoCovers;
            }
        }).flatMap(new Func1<List<File>, Observable<PostCoursesImagesResponse>>() {
            @Override
            public Observable<PostCoursesImagesResponse> call(List<File> file) {
                MultipartBody mMultipartBody = MultipartBuilder.getInstance().filesToMultipartBody(file);
                // Uploads the cover image; its response feeds the update or add step chosen below.
                return CourseApiApiWrapper.getInstance().getCourseApiService().PostCoursesImages(mMultipartBody);
            }
        });

        //更新课件
        if (positions != null && positions.length != 0) {
            // Only the emptiness of positions is checked and its values are never read. A
            // non-empty array updates entity in place; null or empty adds a new courseware.
            Observable mapUpdateCourse = imageMap
                    .flatMap(new Func1<PostCoursesImagesResponse, Observable<List<PutCoursesCourseIdCoursewareBatchResponse>>>() {

                        @Override
                        public Observable<List<PutCoursesCourseIdCoursewareBatchResponse>> call(PostCoursesImagesResponse data) {
                            ArrayList<PutCoursesCourseIdCoursewareBatchRequestParam> coursewareParams = new ArrayList<PutCoursesCourseIdCoursewareBatchRequestParam>();
                            PutCoursesCourseIdCoursewareBatchRequestParam param = new PutCoursesCourseIdCoursewareBatchRequestParam();
                            param.courseware_id = entity.courseware_id;
                            // Same -1 rule as postUpdateCourseWare: -1 leaves order_num unset.
                            if (entity.order_num != -1) {
                                param.order_num = entity.order_num;
                            }
                            // url is sent as the courseware url, with type 2 and
                            // the freshly uploaded frame as video_cover.
                            param.url = url;
                            param.type = Constants.COURSE_WARE_TYPE.VIDEO;
                            param.video_cover = data.images.get(0);
                            coursewareParams.add(param);
                            // As in postUpdateCourseWare, the batch list carries a single entry.
                            return CourseApiApiWrapper.getInstance().getCourseApiService()
                                    .PutCoursesCourseIdCoursewareBatch(course_id, section_id, coursewareParams);
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

            // Neither video branch shows or hides the loading dialog; every failure shows a toast
            // and calls onPostCourseError.
            mCompositeSubscription.add(mapUpdateCourse.subscribe(new SimpleCommonCallBack<List<PutCoursesCourseIdCoursewareBatchResponse>>(mCompositeSubscription) {
                @Override
                public void onCallError(Exception e) {
                    ToastUtils.showShort("更新视频课件失败");
                    view.onPostCourseError();
                }

                @Override
                public void onCallNext(List<PutCoursesCourseIdCoursewareBatchResponse> putCoursesCourseIdCoursewareBatchResponses) {
                    // A successful call that returns a null or empty list is handled the same as
                    // an error.
                    if (putCoursesCourseIdCoursewareBatchResponses == null || putCoursesCourseIdCoursewareBatchResponses.isEmpty()) {
                        ToastUtils.showShort("更新视频课件失败");
                        view.onPostCourseError();
                    } else {
                        view.onPutCourseWareNext(putCoursesCourseIdCoursewareBatchResponses);

                    }
                }
            }));
        } else {
            //添加课件
            Observable mapAddCourse = imageMap
                    .flatMap(new Func1<PostCoursesImagesResponse, Observable<PostCoursesCourseIdCoursewareResponse>>() {

                        @Override
                        public Observable<PostCoursesCourseIdCoursewareResponse> call(PostCoursesImagesResponse postCoursesImagesResponse2) {
                            PostCoursesCourseIdCoursewareRequestParam param = new PostCoursesCourseIdCoursewareRequestParam();
                            param.type = Constants.COURSE_WARE_TYPE.VIDEO;
                            // For a new courseware, url is likewise the url, and
                            // the first uploaded image is the cover.
                            param.url = url;
                            // Unlike the update branch, no courseware_id or order_num is set; only
                            // type, url and the uploaded cover are sent.
                            param.video_cover = postCoursesImagesResponse2.images.get(0);
                            return CourseApiApiWrapper.getInstance().getCourseApiService()
                                    .PostCoursesCourseIdCourseware(course_id, section_id, param);
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

            mCompositeSubscription.add(mapAddCourse.subscribe(new SimpleCommonCallBack<PostCoursesCourseIdCoursewareResponse>(mCompositeSubscription) {
                @Override
                public void onCallError(Exception error) {
                    ToastUtils.showShort("添加视频课件失败");
                    view.onPostCourseError();

                }

                @Override
                public void onCallNext(PostCoursesCourseIdCoursewareResponse postCoursesCourseIdCoursewareResponse) {
                    // Success uses onPostCourseNext, the same callback PostImageCourseware reports
                    // to.
                    view.onPostCourseNext(postCoursesCourseIdCoursewareResponse);
                }
            }));
        }
    }

    @Override
    public void PutCoursesCourseId(String course_id, String section_id, String courseware_format) {
        // The request targets the section given by course_id and section_id and carries only
        // courseware_format. The dialog is hidden on both outcomes, and on error the stack trace
        // is also printed.
        view.showLoadingDialog();
        PutCoursesCourseIdRequestParam param = new PutCoursesCourseIdRequestParam();
        param.courseware_format = courseware_format;
        mCompositeSubscription.add(CourseApiApiWrapper.getInstance()
                .PutCoursesCourseIdSectionsSectionId(course_id, section_id, param)
                .subscribe(new SimpleCommonCallBack<PutCoursesCourseIdResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception error) {
                        view.hideLoadingDialog();
                        view.PutCoursesCourseIdError();
                        error.printStackTrace();
                    }

                    @Override
                    public void onCallNext(PutCoursesCourseIdResponse putCoursesCourseIdResponse) {
                        view.hideLoadingDialog();
                        view.PutCoursesCourseIdNext(putCoursesCourseIdResponse);
                    }
                }));
    }
}
