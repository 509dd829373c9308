/*
 * A horizontal row inflated into itself, which setScoreDatas fills with one score level's label,
 * bar and count.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valnovia.mamhao.R;

/**
 * 功能：商品评价页面的评分分布布局
 */
public class ScoreDistribution extends LinearLayout {
    public ScoreDistribution(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScoreDistribution(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.goods_evaluation_score_distribution, this);
    }

    public void setScoreDatas(int scoreType, int scoreCount, int totalScoreCount) {
        String[] scoreRates = getResources().getStringArray(R.array.score_rates);

        TextView tvScoreRate = (TextView) findViewById(R.id.tv_score_rate);
        // scoreType is 1-based: 1 reads the first entry of score_rates, and 0 or a value past the
        // end of the array throws.
        tvScoreRate.setText(scoreRates[scoreType - 1]);

        ProgressBar scoreProgressBar = (ProgressBar) findViewById(R.id.progress_bar_score);
        // With the total as the maximum, the bar fills by share: 30 of 120 fills a quarter.
        scoreProgressBar.setMax(totalScoreCount);
        scoreProgressBar.setProgress(scoreCount);

        TextView tvScoreCount = (TextView) findViewById(R.id.tv_score_count);
        tvScoreCount.setText(String.valueOf(scoreCount));
    }
}
