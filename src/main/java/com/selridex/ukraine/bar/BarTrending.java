/*
 * Bar with two toggles that switch the radio list between ranking order and trending order. Each
 * tap writes the trending flag on the activity's radio list, reloads that list, and then restyles
 * both toggles through updateUI, so the chosen one shows its on background, icon and text colour.
 * The bar's own visibility depends on the category and player bars, so updateDisplayed has to be
 * called again whenever either of those bars is shown or hidden.
 */
package com.selridex.ukraine.bar;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selridex.ukraine.MainActivity;
import com.selridex.ukraine.R;
import com.ravencorp.ravenesslibrary.divers.MyPage;

public class BarTrending extends MyPage
{
    MainActivity mMainActivity;

    LinearLayout ll_by_trending, ll_by_ranking;
    TextView tv_ranking, tv_trending;
    ImageView iv_ranking, iv_trending;

    public BarTrending(View root, MainActivity myMainActivity)
    {
        super(root);

        mMainActivity = myMainActivity;

        iv_ranking = root.findViewById(R.id.iv_ranking);
        tv_ranking = root.findViewById(R.id.tv_ranking);
        iv_trending = root.findViewById(R.id.iv_trending);
        tv_trending = root.findViewById(R.id.tv_trending);

        ll_by_trending = root.findViewById(R.id.ll_by_trending);
        ll_by_ranking = root.findViewById(R.id.ll_by_ranking);

        ll_by_ranking.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The flag is written before reload is called, so it is already in place when the
                // list reloads; the toggles are restyled only afterwards.
                mMainActivity.myListViewRadio.trending = false;
                mMainActivity.myListViewRadio.reload();

                updateUI(false);
            }
        });

        ll_by_trending.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mMainActivity.myListViewRadio.trending = true;
                mMainActivity.myListViewRadio.reload();

                updateUI(true);
            }
        });

        mMainActivity.mf.setBoldToAll(root);
    }

    /**
     * Styles the pair as mutually exclusive. With trending true, the trending toggle gets the on
     * background, icon and text colour, and ranking gets the off ones; false gives the reverse.
     */
    private void updateUI(boolean trending)
    {
        ll_by_ranking.setBackgroundResource(trending ? R.color.trending_background_off : R.color.trending_background_on);
        ll_by_trending.setBackgroundResource(trending ? R.color.trending_background_on : R.color.trending_background_off);

        iv_ranking.setImageResource(trending ? R.mipmap.ranking_off : R.mipmap.ranking_on);
        iv_trending.setImageResource(trending ? R.mipmap.trending_on : R.mipmap.trending_off);

        tv_ranking.setTextColor(trending ? ContextCompat.getColor(mMainActivity, R.color.trending_off) : ContextCompat.getColor(mMainActivity, R.color.trending_on));
        tv_trending.setTextColor(trending ? ContextCompat.getColor(mMainActivity, R.color.trending_on) : ContextCompat.getColor(mMainActivity, R.color.trending_off));

    }

    public void updateDisplayed()
    {
        // shown only when both the category bar and the player bar exist and are hidden
        boolean affiche = mMainActivity.barCategorie != null && !mMainActivity.barCategorie.isDisplayed()
                && mMainActivity.barPlayer != null && !mMainActivity.barPlayer.isDisplayed();

        // setDisplayed comes from MyPage. A null category bar or player bar makes this bar hidden,
        // because of the null checks in the condition.
        setDisplayed(affiche);
    }


}
