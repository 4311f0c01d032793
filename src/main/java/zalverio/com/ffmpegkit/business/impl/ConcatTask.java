/*
 * Joins the output files of several earlier tasks into one media file with ffmpeg, driven by a
 * generated definition file. addInputImagePaths must run first: it sorts the tasks, takes the
 * start time from the first one, builds the output and definition file paths, and sums the
 * durations. buildCallable then checks the inputs and returns a Callable that runs the command
 * through the JNI wrapper and reports success when the exit code is 0.
 */
package zalverio.com.ffmpegkit.business.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import zalverio.com.ffmpegkit.FFmpegJNIWrapper;
import zalverio.com.ffmpegkit.business.FileGeneratorHelper;
import zalverio.com.ffmpegkit.cmd.ConcentrateAVCommand;
import zalverio.com.ffmpegkit.utils.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 视频拼接任务
 *
 *
 */

public class ConcatTask extends AbsTask {

    //被拼接的素材
    private ArrayList<AbsTask> inputImagePaths;

    //拼接的对应定义文件
    private String definePath;

    public ConcatTask(Context context, TaskCompletedCallBack callBack) {
        super(context, 1, 3, callBack);
    }

    /**
     * 接受必要变量进入
     *
     * 数据进入
     */
    public void addInputImagePaths(CopyOnWriteArrayList<AbsTask> inputImageTasks) {
        ArrayList<AbsTask> arrayList = new ArrayList<>();
        arrayList.addAll(inputImageTasks);
        // Sorting uses AbsTask's natural ordering, and this order becomes the order of entries in
        // the definition file.
        Collections.sort(arrayList);
        this.inputImagePaths = arrayList;
        // An empty input list makes get(0) throw IndexOutOfBoundsException.
        realStartTime = arrayList.get(0).realStartTime;
        //命令行输出文件
        this.outputPath = FileGeneratorHelper
                .getInstance()
                .getConcatOutputFilePath(realStartTime * level);

        //命令行定义文件
        String defineString = getDefinedFilePath(arrayList);
        this.definePath = FileGeneratorHelper
                .getInstance()
                .getConcatInputFilePath(defineString, (int) (realStartTime * level));

        // Adds each input's duration to the current total, e.g. inputs of 5.04 and 3.0 add 8.04.
        for (AbsTask task : arrayList) {
            this.duration += task.getDuration();
        }
    }

    @Override
    protected Callable<Boolean> buildCallable() {
        // Returns null instead of a Callable when a path is empty, there are no inputs, or any
        // input file is missing.
        if (!checkInputParamsNotNull()) {
            return null;
        }

        //执行命令行
        final String cmd = new ConcentrateAVCommand.Builder()
                .setGenerateMode(1)
                .setInputDefinedFile(definePath)
                .setOutputFile(outputPath)
                .build()
                .getCommand();

        Log.i(TAG, "ffmepg cmd=" + cmd);

        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Log.i(TAG, "ffmepg result start");
                // Arguments are made by splitting the command on single spaces.
                final int result = FFmpegJNIWrapper.call_ffmpegWrapper(context, cmd.split(" "));
                Log.i(TAG, "ffmepg result===" + result);
                System.out.println("Command===" + cmd);
                System.out.println("Command Completed Result===" + result);
                return result == 0;
            }
        };
    }


    @Override
    protected boolean checkInputParamsNotNull() {

        if (TextUtils.isEmpty(definePath)
                || TextUtils.isEmpty(outputPath)
                || inputImagePaths == null
                || inputImagePaths.isEmpty()) {
            return false;
        }

        // Every input task's output file must already exist on disk before concatenation can run.
        for (AbsTask task : inputImagePaths) {
            if (!FileUtils.isFilexists(task.getOutputPath())) {
                return false;
            }
        }

        return true;
    }

    /**
     * 获取命令定义文件
     */
    private String getDefinedFilePath(ArrayList<AbsTask> arrayList) {
        // Each input adds two lines, file with its quoted output path and duration with its
        // length, in sorted order.
        StringBuilder sb = new StringBuilder();
        for (AbsTask task : arrayList) {
            String filePath = task.getOutputPath();
            double fileDuration = task.getDuration();
            //file '/sdcard/temp//output_image_task/oasisSub/1_1.526818.mp4'
            //duration 5.04
            sb.append("file '").append(filePath).append("'").append('\n');
            sb.append("duration ").append(fileDuration).append('\n');
        }
        return sb.toString();
    }
}
