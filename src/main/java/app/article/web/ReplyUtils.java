/*
 * Turns a failed reply submission into user feedback, and checks whether a local path or URL is
 * already in a list of uploaded files. showReplyError handles the error: for a CmsException it
 * passes the exception's info through parseSensitiveWords and then showSensitiveWordsNotice. Any
 * Exception thrown along that chain drops back to a toast with the wrapped throwable's message.
 * The containsUploadedFile overloads are separate helpers with no shared state.
 */
package app.article.web;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.chad.library.R;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.ReplySensitiveInfo;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.List;

public class ReplyUtils {
    /**
     * Parses the JSON into ReplySensitiveInfo and joins its word list with "、". It returns null
     * when the bean or its list is null or empty. Exceptions from parsing reach the caller.
     */
    public static String parseSensitiveWords(String info) throws Exception{
        ReplySensitiveInfo sensitiveInfo = FastJsonTools
                .createJsonBean(info,
                        ReplySensitiveInfo.class);
        if(sensitiveInfo!=null&&sensitiveInfo.getInfo()!=null&&sensitiveInfo.getInfo().size()>0){
            // The first entry is taken as is; only later entries are checked for emptiness. For
            // example ["a", "", "b"] gives "a、b".
            String words=sensitiveInfo.getInfo().get(0);
            for(int i=1;i<sensitiveInfo.getInfo().size();i++){
                if(!TextUtils.isEmpty(sensitiveInfo.getInfo().get(i))) {
                    words += "、" + sensitiveInfo.getInfo().get(i);
                }
            }
            return words;
        }
        return null;
    }
    /**
     * An empty or null word string throws instead of showing anything. showReplyError relies on
     * this to fall back to a toast.
     */
    public static void showSensitiveWordsNotice(Context mContext, String sensitiveWords) throws Exception{
        if(!TextUtils.isEmpty(sensitiveWords)){
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setMessage(String
                    .format(mContext
                                    .getResources()
                                    .getString(
                                            com.calnolor.cj_yun.R.string.commit_reply_success_but_sensitive_words_notice),
                            sensitiveWords));
            builder.setPositiveButton(
                    mContext.getResources()
                            .getString(com.calnolor.cj_yun.R.string.i_know),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();

        }else{
            throw new Exception();
        }
    }
    /**
     * Every path ends in either the notice dialog or a toast. Non-CmsException errors skip parsing
     * and toast their own message.
     */
    public static void showReplyError(Context mContext,Throwable throwable){
        if(throwable instanceof CmsException){
            try {
                showSensitiveWordsNotice(mContext,parseSensitiveWords(((CmsException) throwable).getInfo()));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(mContext,((CmsException) throwable).getThrowable().getMessage());
            }
        }else{
            ToastUtils.show(mContext,throwable.getMessage());
        }
    }
    public static boolean containsUploadedFile(List<FileEntity>uploadSuccessFiles, String path){
        return containsUploadedFile(uploadSuccessFiles,path,false);
    }
    /**
     * An empty path counts as already uploaded, so it returns true even for a null list. A null or
     * empty list otherwise returns false. isUrl picks whether each entry's URL or local path is
     * compared, by exact string equality.
     */
    public static boolean containsUploadedFile(List<FileEntity>uploadSuccessFiles,String path,boolean isUrl) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        if (uploadSuccessFiles == null || uploadSuccessFiles.size() == 0) {
            return false;
        }
        for (int j = 0; j < uploadSuccessFiles.size(); j++) {
            String temp;
            if(isUrl){
                temp=uploadSuccessFiles.get(j).getUrl();
            }else{
                temp=uploadSuccessFiles.get(j).getPath();
            }

            if (!TextUtils.isEmpty(temp) && !TextUtils.isEmpty(path)
                    && temp.equals(path)) {
                return true;
            }
        }
        return false;
    }
}
