/*
 * A LinearLayout header holding a title, a subtitle, and a more button paired with an image;
 * ButterKnife fills these four fields in onFinishInflate. setTitles hides either text view whose
 * text is null or empty, showMoreButton reveals the button and its image, and getButtonMore hands
 * out the button itself.
 */
package com.beltevik.trekright.activities.Flexible.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trekopedia.trailsmart.R;

public class HeaderView extends LinearLayout
{
    @BindView(R.id.header_view_title)
    TextView title;
    @BindView(R.id.header_view_sub_title)
    TextView subTitle;
    @BindView(R.id.buttonMoreImage)
    ImageView buttonMoreImage;
    @BindView(R.id.buttonMore)
    Button buttonMore;

    public HeaderView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A value that is null or equal to "" hides the view with GONE; any other text is set without
     * changing the view's visibility.
     */
    private static void setTextOrHide(TextView view, CharSequence CharS)
    {
        if(CharS == null || CharS.equals(""))
        {
            view.setVisibility(GONE);
        }
        else
        {
            view.setText(CharS);
        }
    }

    public void setTitles(CharSequence title, CharSequence subTitle)
    {
        setTextOrHide(this.title, title);
        setTextOrHide(this.subTitle, subTitle);
    }

    public void showMoreButton()
    {
        buttonMore.setVisibility(VISIBLE);
        buttonMoreImage.setVisibility(VISIBLE);
    }

    public Button getButtonMore()
    {
        return buttonMore;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Binding has to wait until the children exist, because the fields are looked up among
        // them; until then all four fields are null and setTitles or showMoreButton would fail.
        ButterKnife.bind(this);
    }

}
