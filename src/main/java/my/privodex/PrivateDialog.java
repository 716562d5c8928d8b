/*
 * Shows a consent dialog built from the private_dialog layout through one lazily created shared
 * instance, so texts, link ranges and the listener set by the chained setters persist from one
 * show to the next. create and showConnectDialog close any open dialog, then build a new
 * AlertDialog, fill in the non-empty texts, turn two offset ranges of the message into CliclSpan
 * links and size the window to the screen width. Cancel records a timestamp that blocks a new
 * dialog for 500 milliseconds, while confirm and the links report through OnTipItemClickListener.
 */
package my.privodex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.szkj.ttwq.mi.R;

public class PrivateDialog {
    public interface OnTipItemClickListener {
        //点击确认回调
        void sureClick();
        //点击取消回调
        void cancleClick();
        //点击用户协议
        void userClick();
        //点击隐私政策
        void termsClick();
    }

    private OnTipItemClickListener listener;
    private Dialog tipDialog;
    private static PrivateDialog instace;
    private String title = "温馨提示";
    private String message ;
    private String sure;
    private String cancle;

    private int[] agreementPos = new int[]{0,0};
    private int[] privacyPos = new int[]{0,0};
    /**
     * Elapsed-realtime millisecond of the last cancel click; with the initial 0 the check passes
     * once the device has been up more than 500 ms.
     */
    private long clickTiem = 0;
    /**
     * Double-checked creation under the class lock; the inner null test stops two threads that
     * both saw null from each building an instance.
     */
    public static PrivateDialog getInstace(){
        if(instace==null){
             synchronized (PrivateDialog.class){
                if(instace == null){
                    instace = new PrivateDialog();
                }
            }
        }
        return instace;
    }
    public PrivateDialog cancle(String txt){
        this.cancle = txt;
        return this;
    }

    public void create(Context ctx){
       showConnectDialog(ctx);
    }

    /**
     * Closes the dialog if it is showing and drops the reference; with no dialog held, the call
     * does nothing.
     */
    public void dismiss(){
        if(tipDialog!=null){
            if (tipDialog.isShowing()){
                tipDialog.dismiss();//关闭加载提示框
            }
            tipDialog = null;
        }
    }

    public PrivateDialog message(String text){
        this.message = text;
        return this;
    }

    public PrivateDialog setAgreementPos(int start, int end){
        agreementPos[0] = start;
        agreementPos[1] = end;
        return this;
    }

    public PrivateDialog setOnTipItemClickListener(OnTipItemClickListener listener){
        this.listener = listener;
        return this;
    }

    public PrivateDialog setPrivacyPos(int start,int end){
        privacyPos[0] = start;
        privacyPos[1] = end;
        return this;
    }

    public void showConnectDialog(Context ctx) {
        // The old dialog is closed before the time check, so a call inside the 500 ms window
        // leaves no dialog at all. Example: cancel at 10000 ms, a call at 10300 gives 300 < 500
        // and returns; a call at 10600 shows the dialog.
        dismiss();
        //取消后500毫秒内不再弹出
        if((SystemClock.elapsedRealtime() - clickTiem) < 500){
            return;
        }
        tipDialog = new AlertDialog.Builder(ctx).create();

        tipDialog.setCanceledOnTouchOutside(false);//点击空白处对话框不会消失
        View inflate  = LayoutInflater.from(ctx).inflate(R.layout.private_dialog, null,false);
        TextView tv_title = (TextView) inflate.findViewById(R.id.tv_sava_dialog_title);
        TextView tv_message = (TextView) inflate.findViewById(R.id.tv_sava_dialog_message);
        TextView cancelBtn = (TextView) inflate.findViewById(R.id.tv_sava_dialog_cancel);
        TextView confirmBtn = (TextView) inflate.findViewById(R.id.tv_sava_dialog_confirg);

        // Each text is applied only when non-empty; a null or empty value leaves whatever the
        // layout already holds.
        if(title != null && !title.isEmpty()){
            tv_title.setText(title);
        }
        if(message != null && !message.isEmpty()){
            tv_message.setText(message);
        }
        if(cancle != null && !cancle.isEmpty()){
            cancelBtn.setText(cancle);
        }
        if(sure != null && !sure.isEmpty()){
            confirmBtn.setText(sure);
        }
        // Spans are laid over the TextView's current text, which is either the message or the
        // layout's own text, so both offset pairs must fit that string.
        SpannableStringBuilder ssb = new SpannableStringBuilder(tv_message.getText().toString());

        CliclSpan clicke2 = new CliclSpan(ctx,1);  //用户协议
        ssb.setSpan(clicke2, agreementPos[0],agreementPos[1], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        CliclSpan clicke3 = new CliclSpan(ctx,2);  //隐私政策
        ssb.setSpan(clicke3, privacyPos[0],privacyPos[1], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_message.setText(ssb);
        //必须设置这个才有效啊
        tv_message.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());

        inflate.findViewById(R.id.tv_sava_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stamping the time here arms the 500 ms block in showConnectDialog; confirm
                // leaves clickTiem unchanged.
                clickTiem = SystemClock.elapsedRealtime();
                tipDialog.dismiss();
                if(listener!=null){
                    listener.cancleClick();
                }
            }
        });
        inflate.findViewById(R.id.tv_sava_dialog_confirg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                if(listener!=null){
                    listener.sureClick();
                }
            }
        });
        // Consumes only KEYCODE_SEARCH; other keys, including back, go on to default handling,
        // where setCancelable(false) keeps back from closing the dialog.
        tipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {//创建一个OnKeyLinster,监听方法，用于监听小键盘的事件
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_SEARCH)
                return true;         //return true为屏蔽按钮的意思
                else return false;  //返回false为不屏蔽
            }
        });
        tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//透明背景
        tipDialog.show();
        tipDialog.setCancelable(false); //true 点击空白处关闭
        tipDialog.getWindow().setContentView(inflate);

        Display d = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams p = tipDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Width becomes the display width in pixels, e.g. 1080 * 1.0 cast back to 1080; height
        // keeps the window's current value.
        p.width = (int) (d.getWidth() * 1.0);    //宽度设置为屏幕宽度

        tipDialog.getWindow().setAttributes(p);
    }

    public PrivateDialog sure(String txt){
        this.sure = txt;
        return this;
    }

    public PrivateDialog title(String txt){
        this.title = txt;
        return this;
    }
    /*-------------超链接样式-------------*/
    class CliclSpan extends ClickableSpan{

        public CliclSpan() {
            super();
        }

        Context mContext;
        Integer mNum;
        /**
         * mNum selects the callback: 1 calls userClick and any other value calls termsClick.
         */
        public CliclSpan(Context context,Integer i){
            super();
            mContext = context;
            mNum = i;
        }

        @Override
        public void onClick(View view) {
            if(listener!=null){
                if(mNum==1){
                    listener.userClick();
                }else{
                    listener.termsClick();
                }
            }
        }
        /**
         * Overrides without calling super, so the link text is neither underlined nor recoloured
         * to the link colour.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
