/*
 * Loads baby data for the diary screen through BabyHelper, showing the loading dialog while the
 * request runs. It forwards the list and chosen index, or the failure, to the view. It also has
 * private helpers that build audio/diary object keys from the current month, epoch seconds and a
 * random number.
 */
package zalverio.com.record.ui.presenter;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.hbase.helper.BabyHelper;
import zalverio.com.record.ui.contract.WriteDiaryContract;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class WriteDiaryPresenter extends BaseCommonPresenter<WriteDiaryContract.View> implements WriteDiaryContract.Presenter {


    public WriteDiaryPresenter(WriteDiaryContract.View view) {
        super(view);
    }

    @Override
    public void GetBabies() {
        // Without network it returns silently, with no dialog and no view callback.
        if (!checkHttp()) return;
        view.showLoadingDialog();
        // The helper is given this presenter's composite subscription; each callback hides the
        // dialog before it reports to the view.
        new BabyHelper().getBabyDatas(mCompositeSubscription, new BabyHelper.OnGetBabyDataCallback() {
            @Override
            public void onGetBabyDataSuccessful(List<Baby> babies, int chooseIndex) {
                view.hideLoadingDialog();
                view.getBabyDataSuccessful(babies,chooseIndex);
            }

            @Override
            public void onGetBabyDataError() {
                view.hideLoadingDialog();
                view.getBabyDataFail();
            }
        });
    }


    /**
     * Same key format as the audio comment presenter: month folder, epoch seconds, a random number
     * and .mp3.
     */
    private  String getFilekey(){
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        Date date =  new Date();
        String folderDir = "audio/diary/"+format.format(date)+"/";
        int fileName = getRandomNumber();
        long  starttime=date.getTime()/1000;
        return folderDir+starttime+fileName+".mp3";
    }

    /**
     * Parsing six digits as an int drops leading zeros, so the number can be shorter than six
     * digits.
     */
    private int getRandomNumber(){
        StringBuilder str=new StringBuilder();//定义变长字符串
        Random random=new Random();
        //随机生成数字，并添加到字符串
        for(int i=0;i<6;i++){
            str.append(random.nextInt(10));
        }
        //将字符串转换为数字并返回
        return Integer.valueOf(str.toString());
    }


}
