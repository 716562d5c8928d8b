/*
 * Builds and shows a full-width consent dialog from the view_dialog_custom layout, with a title, a
 * long message and cancel/confirm buttons. Callers chain the setters to replace the texts, the
 * listener and the two link ranges, then call Create. Create inflates the view, builds a
 * non-cancelable AlertDialog, lets PrivacyEvent wire the buttons and clickable spans, shows the
 * dialog and resizes its window. The link ranges are character offsets into the message, so they
 * must be updated whenever setPrivacy changes the text.
 */
package my.privodex;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.szkj.ttwq.mi.R;

public class PrivacyWindow{
    /**
     * Single callback target for the dialog: the two buttons dismiss the dialog before calling it,
     * while the two link methods fire with the dialog still open.
     */
    public interface EventListener{
        void ConfirmClick();
        void cancleClick();
        void agreementClick();
        void privacyClick();
    }
    private EventListener listener;
    String title = "温馨提示";
    String privacy = "尊敬的游戏用户，我们非常重视您的个人信息及隐私保护，为了更好地保障您的个人权益，响应国家政策要求，我们更新了《隐私权政策》，请务必认证阅读，以便您了解我们如何向您提供服务、保障您的合法权益。说明：\n" +
            "\n" +
            "1.我们可能会根据您的授权获取您的位置等敏感信息，您有权拒绝或撤回授权；\n" +
            "\n" +
            "2.我们会采取行业领先的安全措施保护您的个人信息安全；\n" +
            "\n" +
            "3、未经您同意，我们不会从第三方处获取，共享或向其提供您的信息；\n" +
            "\n" +
            "4、您可以查询、更正、删除您的个人信息的，我们也将提供注销、投诉的方式。*查看我们的完整承诺\n" +
            "\n" +
            "阅读并同意《隐私政策》和《用户协议》";
    String cancelBtn = "取消";
    String confirmBtn = "确认";
    /**
     * Start (inclusive) and end (exclusive) offsets of the agreement link in the message; the
     * default 0,0 gives an empty span, so no text is clickable until setAgreementPos is called.
     */
    private int[] agreementPos = new int[]{0,0};
    private int[] privacyPos = new int[]{0,0};
    /**
     * Dialog from the latest Create; the button handlers dismiss through this field, so it must be
     * assigned before a click can arrive.
     */
    private AlertDialog alert = null;
    public PrivacyWindow(){
    }
    /**
     * Wires both buttons, then wraps the message in a SpannableStringBuilder with two clickable
     * spans and puts it in the privacy TextView. Offsets beyond the message length make setSpan
     * throw IndexOutOfBoundsException; for example setPrivacyPos(5, 11) makes characters 5 to 10
     * clickable.
     */
    private void PrivacyEvent(View inflate,Context ctx){
        inflate.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                if(listener!=null){
                    listener.cancleClick();
                }
            }
        });
        inflate.findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                if(listener!=null){
                    listener.ConfirmClick();
                }
            }
        });

        SpannableStringBuilder spannableStringBuilder =  new SpannableStringBuilder(privacy);
        //用户协议
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(listener!=null){
                    listener.agreementClick();
                }
            }

            // Calling super keeps ClickableSpan's default link colour and underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        };
        spannableStringBuilder.setSpan(clickableSpan1,agreementPos[0],agreementPos[1], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //隐私政策
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(listener!=null){
                    listener.privacyClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        };
        spannableStringBuilder.setSpan(clickableSpan2,privacyPos[0],privacyPos[1], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ((TextView)inflate.findViewById(R.id.privacy)).setText(spannableStringBuilder);
        ((TextView)inflate.findViewById(R.id.privacy)).setMovementMethod(LinkMovementMethod.getInstance());
    }
    /**
     * Any dialog from an earlier call is dismissed first, so repeated calls leave only the newest
     * one on screen.
     */
    public void Create(Context ctx){
        if(alert!=null){
            alert.dismiss();
        }
        View inflate  = LayoutInflater.from(ctx).inflate(R.layout.view_dialog_custom, null,false);

        ((TextView)inflate.findViewById(R.id.titile)).setText(title);
        ((TextView)inflate.findViewById(R.id.cancelBtn)).setText(cancelBtn);
        ((TextView)inflate.findViewById(R.id.confirmBtn)).setText(confirmBtn);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx,R.style.BaseUnityTheme);
        builder.setView(inflate);
        builder.setCancelable(false);//禁止点击屏幕之外关闭Dialog
        alert = builder.create();//最终创建成对象
        // Listeners are attached only after alert is assigned, because their handlers call
        // alert.dismiss().
        PrivacyEvent(inflate,ctx);
        alert.show();


        Window window = alert.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager m = window.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = alert.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();    //宽度设置为屏幕宽度
        // Multiplying before dividing keeps integer precision: a 1920-pixel screen gives 1920 * 4
        // / 5 = 1536, whereas 4 / 5 alone would be 0.
        p.height = d.getHeight() * 4 / 5;    //高度设置为屏幕的0.8

        alert.getWindow().setAttributes(p);

    }
    public AlertDialog getAlert(){
        return alert;
    }
    /**
     * Stores the agreement link as [start, end) offsets into the message and returns this for
     * chaining; it takes effect only at the next Create.
     */
    public PrivacyWindow setAgreementPos(int start, int end){
        agreementPos[0] = start;
        agreementPos[1] = end;
        return this;
    }
    public PrivacyWindow setCancel(String cancle){
        cancelBtn = cancle;
        return this;
    }
    public PrivacyWindow setConfirm(String confirm){
        confirmBtn = confirm;
        return this;
    }
    public PrivacyWindow setPrivacy(String privacy){
        this.privacy = privacy;
        return this;
    }
    public PrivacyWindow setPrivacyEvent(EventListener listener){
        this.listener = listener;
        return this;
    }
    public PrivacyWindow setPrivacyPos(int start,int end){
        privacyPos[0] = start;
        privacyPos[1] = end;
        return this;
    }
    public PrivacyWindow setTitle(String title){
        this.title = title;
        return this;
    }
}
