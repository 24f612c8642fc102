/*
 * Runs a three-page swipeable intro in which each page shows a background from bgs, a row of dots
 * marks the selected page, and the last page holds a male/female choice and a start button.
 * onCreate must build the page views before the pager is set up, because the adapter hands out the
 * views array and the page listener recolours the dots array. Picking a sex turns on the start
 * button. Pressing it writes the matching MApplication book list into the shelf database, opens
 * MainActivity with the choice, and finishes this screen.
 */
package com.ixnolio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnolio.entities.HotImgFav;
import com.ixnolio.local.CommonLocal;
import com.ixnolio.readhelper.DbHelper;
import com.ixnolio.utils.ImageUtil;

import java.util.Date;
import java.util.List;

public class GuideActivity extends StatefulActivity implements View.OnClickListener {

    /**
     * One page per drawable; its length sets the number of pages, the number of dots and the
     * adapter's count.
     */
    private final int[] bgs = {R.drawable.z1, R.drawable.z2, R.drawable.z3};
    /**
     * Filled once by initPagerViews; the adapter adds and removes these same instances, so each
     * page is inflated only once per activity.
     */
    private View[] views = new View[bgs.length];
    private LayoutInflater inflater;
    private ImageView[] dots;
    /**
     * Starts true, but the start button gets no listener until setSex runs, so when it is pressed
     * this always holds a choice the user made.
     */
    private boolean isMale = true;
    /**
     * Lets setSex enable the start button only once, however many times the choice is changed.
     */
    private boolean isFirstClick = true;

    private ImageView ivMale, ivFemale;
    private Button btnGoHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guid);
        initPagerViews();
        initDots();
        initViewPager();
    }

    @SuppressLint("InflateParams")
    private void initPagerViews() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v;
        // The sex-choice views exist only on the last page, so ivMale, ivFemale and btnGoHome stay
        // null until the loop reaches i == len - 1.
        for (int i = 0, len = bgs.length; i < len; ++i) {
            v = inflater.inflate(R.layout.guid_viewpager_item, null);
            ImageView ivBg = (ImageView) v.findViewById(R.id.ivBg);
            // the last page carries the sex choice and the start button
            if (i == len - 1) {
                View vMsg = v.findViewById(R.id.llContent);
                vMsg.setVisibility(View.VISIBLE);
                ivMale = (ImageView) vMsg.findViewById(R.id.ivMale);
                ivMale.setOnClickListener(this);
                ivFemale = (ImageView) vMsg.findViewById(R.id.ivFemale);
                ivFemale.setOnClickListener(this);
                btnGoHome = (Button) vMsg.findViewById(R.id.btnGoHome);
            }
            ivBg.setImageBitmap(ImageUtil.getImageFromResource(this, bgs[i],0,0));
            views[i] = v;
        }
    }

    private void initDots() {
        LinearLayout llDots = (LinearLayout) findViewById(R.id.llDots);
        int len = bgs.length;
        // The same padding goes on all four sides of each dot, which spaces them evenly in llDots.
        int padding = applyDimension(5.0F);
        dots = new ImageView[len];
        for (int i = 0; i < len; ++i) {
            ImageView dot = new ImageView(this);
            // The first dot starts highlighted to match currentPosition 0, since the pager opens
            // on page 0.
            if (i == 0) {
                dot.setImageResource(R.drawable.dot_red_on);
            } else {
                dot.setImageResource(R.drawable.dot_red);
            }
            dot.setPadding(padding, padding, padding, padding);
            dots[i] = dot;
            llDots.addView(dot);
        }
    }

    /**
     * Index of the one highlighted dot; onPageSelected keeps it in step with the pager.
     */
    private int currentPosition = 0;

    private void initViewPager() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new ViewPagerAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Out-of-range or repeated positions are ignored; a swipe from page 0 to 1 turns
                // dot 0 off, turns dot 1 on, then stores 1.
                if (position >= 0 && position < bgs.length && position != currentPosition) {
                    dots[currentPosition].setImageResource(R.drawable.dot_red);
                    dots[position].setImageResource(R.drawable.dot_red_on);
                    currentPosition = position;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a kept view, so destroyItem must detach it before it is added again;
            // adding a view that still has a parent throws.
            container.addView(views[position]);
            return views[position];
        }

        @Override
        public int getCount() {
            return views.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views[position]);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ivMale:
            setSex(true);
            break;
        case R.id.ivFemale:
            setSex(false);
            break;
        case R.id.btnGoHome:
            // The list saved matches the final choice, because setSex overwrites isMale on every
            // tap.
            if(isMale){
                saveData(MApplication.maleList);
                
            }else{
                saveData(MApplication.femaleList);
            }
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("isMale", isMale);
            startActivity(intent);
            // Finishing here keeps Back on the main screen from returning to the guide.
            finish();
            break;
        }
    }
    
    private void saveData(List<HotImgFav> books){       
        DbHelper dbHelper  = DbHelper.Instance(this);
        // A null or empty list writes nothing and leaves the CommonLocal flag unchanged.
        if (books == null || books.isEmpty()){
            return;
        }
        CommonLocal.getInstance().setGetComment(false);
        for (HotImgFav img: books){
            // Each book gets its own id, author, name, first chapter and cover; the other
            // arguments are the same for every book, including the current date.
            dbHelper.setBookShelf(img.getBId(), img.getAuthor(), img.getName(), img.getFirstChapterId(), 0, "", img.getCover(), 0.1f, new Date(), true);
        }
    }

    private void setSex(boolean isMale) {
        this.isMale = isMale;
        if (isMale) {
            ivMale.setImageResource(R.drawable.sex_gg_on);
            ivFemale.setImageResource(R.drawable.sex_mm);
        } else {
            ivMale.setImageResource(R.drawable.sex_gg);
            ivFemale.setImageResource(R.drawable.sex_mm_on);
        }
        // Both images are swapped, so exactly one shows its on state after any tap.
        ivMale.refreshDrawableState();
        ivFemale.refreshDrawableState();

        // the start button only becomes active after the first choice
        if (isFirstClick) {
            isFirstClick = false;
            // Attaching the listener here is what makes the button respond at all; before the
            // first choice a tap on it does nothing.
            btnGoHome.setOnClickListener(this);
            btnGoHome.setBackgroundResource(R.drawable.sex_btn_on);
            btnGoHome.refreshDrawableState();
        }
    }

}
