/*
 * Shows a screen with a fixed title and a static help text rendered from inline HTML, with a back
 * button that closes it. onCreate binds the two text views, then initTitle sets the title and
 * calls initHelpText to fill the body. No state is kept and nothing is loaded from outside. The
 * screen finishes without setting a result code.
 */
package com.ixnotix.lucktry.activity.mission;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SuperActivity;

public class ReadingMoneyTaskHelpActivity extends SuperActivity{

    @BindView(R.id.title_tv_name)
    TextView title_tv_name;

    @BindView(R.id.readMoney_tv_help)
    TextView readMoney_tv_help;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_readingmoney_help);
        ButterKnife.bind(this);

        initTitle();
    }

    /**
     * Setting the help body is chained from here, so initHelpText runs only as part of title setup
     * in onCreate.
     */
    private void initTitle() {
        title_tv_name.setText("任务帮助");
        initHelpText();
    }

    private void initHelpText() {
        // Html.fromHtml turns the font colour tags into coloured spans and each br tag into a line
        // break. Each blue question heading is followed by a dashed blue rule, and the answer
        // highlights key phrases in red. Two consecutive br tags separate the sections.
        readMoney_tv_help.setText(Html.fromHtml(
                "<font color='blue'>一、转发任务怎么赚钱？</font>" +
                "<br />" +
                "<font color='blue'>-----------------------------------</font>" +
                "<br />" +
                "转发任务是一种新的赚钱方式，转发文章给好友阅读即可获得收益，阅读次数越多，赚钱越多；<font color='red'>例如阅读单价是0.1，分享10篇文章给10个好友，好友全都阅读完，即可获得10元奖励。</font>" +
                "<br />" +
                "<br />" +
                "<font color='blue'>二、转发到朋友圈，好友看不到？</font>" +
                "<br />" +
                "<font color='blue'>-----------------------------------</font>" +
                "<br />" +
                "<font color='red'>一定要等待文章全部加载完再进行转发</font>，如果网络问题导致文章无法查看，请删除文章后重新进行分享尝试。" +
                "<br />" +
                "<br />" +
                "<font color='blue'>三、转发任务如何进行结算？</font>" +
                "<br />" +
                "<font color='blue'>-----------------------------------</font>" +
                "<br />" +
                "<font color='red'>从转发文章起24小时内，所产生的有效阅读数</font>，将在分享起的后天一次性结算，具体结算明细见“已结算”列表。" +
                "<br />" +
                "<br />" +
                "<font color='blue'>四、如何查看转发收益？</font>" +
                "<br />" +
                "<font color='blue'>-----------------------------------</font>" +
                "<br />" +
                "点击转发页面<font color='red'>右上方“任务记录”，查看“已结束”列表，即可查看已结算的奖励</font>。" +
                "<br />" +
                "<br />" +
                "<font color='blue'>五、转发后好友阅读为什么没有收益？</font>" +
                "<br />" +
                "<font color='blue'>-----------------------------------</font>" +
                "<br />" +
                "1、同1人<font color='red'>重复点击1篇只计费1次</font>。" +
                "<br />" +
                "<br />" +
                "2、转发任务收益<font color='red'>仅限手机端</font>，电脑上访问不计算收益。" +
                "<br />" +
                "<br />" +
                "3、<font color='red'>恶意盗刷、相互刷点不计费</font>，情节严重者封号处理。" +
                "<br />" +
                "<br />" +
                "4、好友打开后立刻关闭，<font color='red'>秒退不计费</font>；" +
                "<br />" +
                "<br />" +
                "<font color='blue'>六、我转发的文章，好友转发了，好友的好友阅读了，我是否产生收益？</font>" +
                "<br />" +
                "<font color='blue'>-----------------------------------</font>" +
                "<br />" +
                "可以的。（如：A转发给B，B阅读则给A计算收益，B直接转发给C，C阅读文章也给A计算收益。）" +
                "<br />"));
    }

    /**
     * Only the title back container is wired here. It closes the screen without calling setResult.
     */
    @OnClick({R.id.title_ll_back})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.title_ll_back:
                finish();
                break;
            default:
                break;
        }
    }
}
