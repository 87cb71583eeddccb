/*
 * Renders a five-star rating row where tapping a star fills it and every star before it, then
 * reports the zero-based choice to a listener. Clicks on the five image views all route to
 * onClick, which maps each view id to an index and calls setSelected(int). That method redraws all
 * five stars and then notifies the StarClickListener if one is set.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnolor.cj_yun.R;

public class POAStarView extends LinearLayout implements View.OnClickListener
{
    public interface StarClickListener
    {
        /**
         * position is zero-based, from 0 for one star to 4 for five, or whatever value was passed
         * to setSelected(int).
         */
        void onStarSelected(int position);
    }

    public POAStarView(Context context)
    {
        this(context, null);
    }

    public POAStarView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public POAStarView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected ImageView starOne;
    protected ImageView starTwo;
    protected ImageView starThree;
    protected ImageView starFour;
    protected ImageView starFive;
    protected StarClickListener listener;

    protected int getLayoutId()
    {
        return R.layout.poa_star_view;
    }

    protected void initView()
    {
        inflate(getContext(), getLayoutId(), this);
        starOne = findViewById(R.id.star_one);
        starTwo = findViewById(R.id.star_two);
        starThree = findViewById(R.id.star_three);
        starFour = findViewById(R.id.star_four);
        starFive = findViewById(R.id.star_five);
        bindClickListeners();
    }

    protected void bindClickListeners()
    {
        starOne.setOnClickListener(this);
        starTwo.setOnClickListener(this);
        starThree.setOnClickListener(this);
        starFour.setOnClickListener(this);
        starFive.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Views other than the five stars match no case, so no redraw or listener call happens for
        // them.
        switch (v.getId())
        {
            case R.id.star_one:
                setSelected(0);
                break;
            case R.id.star_two:
                setSelected(1);
                break;
            case R.id.star_three:
                setSelected(2);
                break;
            case R.id.star_four:
                setSelected(3);
                break;
            case R.id.star_five:
                setSelected(4);
                break;
        }
    }

    /**
     * An overload of View.setSelected(boolean), not an override, and calling it from code also
     * fires the listener. Example: 2 fills stars one to three and clears four and five. Any value
     * outside 0 to 4, such as -1, clears all five and is still passed to the listener.
     */
    public void setSelected(int position)
    {
        if (position == 0)
        {
            setSelected(starOne);
            setUnSelected(starTwo);
            setUnSelected(starThree);
            setUnSelected(starFour);
            setUnSelected(starFive);
        } else if (position == 1)
        {
            setSelected(starOne);
            setSelected(starTwo);
            setUnSelected(starThree);
            setUnSelected(starFour);
            setUnSelected(starFive);
        } else if (position == 2)
        {
            setSelected(starOne);
            setSelected(starTwo);
            setSelected(starThree);
            setUnSelected(starFour);
            setUnSelected(starFive);
        } else if (position == 3)
        {
            setSelected(starOne);
            setSelected(starTwo);
            setSelected(starThree);
            setSelected(starFour);
            setUnSelected(starFive);
        } else if (position == 4)
        {
            setSelected(starOne);
            setSelected(starTwo);
            setSelected(starThree);
            setSelected(starFour);
            setSelected(starFive);
        } else
        {
            setUnSelected(starOne);
            setUnSelected(starTwo);
            setUnSelected(starThree);
            setUnSelected(starFour);
            setUnSelected(starFive);
        }

        if (listener != null)
        {
            listener.onStarSelected(position);
        }
    }

    /**
     * Only the drawable is swapped; the star's View selected state is left unchanged.
     */
    protected void setSelected(ImageView imageView)
    {
        imageView.setImageResource(R.drawable.poa_star_selected);
    }

    protected void setUnSelected(ImageView imageView)
    {
        imageView.setImageResource(R.drawable.poa_star_unselected);
    }

    /**
     * Holds a single listener: setting a new one replaces the old, and null stops notifications.
     */
    public void setOnStarClickListener(StarClickListener onStarClickListener)
    {
        this.listener = onStarClickListener;
    }
}
