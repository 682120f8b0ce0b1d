/*
 * Binds a list of CoursesDto into expandable course cards for a RecyclerView. expandState, keyed
 * by adapter position, records which cards are open, and each bind applies it through openCard or
 * closeCard and the icon rotation. Tapping the card or its icon toggles the
 * ExpandableLinearLayout, whose listener updates the state, animates the icon and swaps the
 * visible views. When a card is closed, screen width decides whether the teacher name is shown
 * with the teacher image. The details button opens a web view, and Picasso loads both images with
 * a fallback drawable on error.
 */
package com.lanbevio.infomoney.education.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbevio.infomoney.InfoMoneyMainActivity;
import com.lanbevio.infomoney.InfoMoneyWebView;
import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.education.dto.CoursesDto;
import com.lanbevio.infomoney.utils.CircleTransform;
import com.github.aakira.expandablelayout.ExpandableLayout;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.aakira.expandablelayout.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.ViewHolder> {
    private final ArrayList<CoursesDto> data;
    private Context context;
    /**
     * Keyed by adapter position; SparseBooleanArray.get returns false for a missing key, so
     * positions added after construction start collapsed.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();
    private static String TAG = "CourseListAdapter";
    private Typeface openSansSemiBold;
    private Typeface merryWeatherBold;
    private boolean normalLayout = true;

    public CourseListAdapter(Context context, ArrayList<CoursesDto> data) {
        this.data = data;
        this.context = context;
        openSansSemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        merryWeatherBold = Typeface.createFromAsset(context.getAssets(), "fonts/Merriweather-Bold.ttf");

        // Marks every item present at construction as collapsed.
        for (int i = 0; i < data.size(); i++) {
            expandState.append(i, false);
        }
        sizeScreen();
    }

    /**
     * Reads the display width through the main activity instance, not the adapter's context;
     * widths of 768 px or more use the layout with the teacher image beside the name.
     */
    private void sizeScreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        InfoMoneyMainActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        normalLayout = (metrics.widthPixels >= 768);
    }

    @Override
    public CourseListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.course_list_item, parent, false));
    }

    /**
     * Expanded look: hides the summary rows and the short teacher line, and shows the teacher
     * image together with the name and position block.
     */
    private void openCard(ViewHolder holder) {
        holder.viewBottomCard.setVisibility(View.GONE);
        holder.viewBottomBlue.setVisibility(View.GONE);
        holder.viewLeftIcon.setVisibility(View.GONE);
        holder.levelLayout.setVisibility(View.GONE);
        holder.teacherNameWithImage.setVisibility(View.GONE);
        holder.teacherNameNoImage.setVisibility(View.GONE);
        holder.teacherNamePositionLayout.setVisibility(View.VISIBLE);
        holder.imgTeacher.setVisibility(View.VISIBLE);
        holder.viewTopTeacher.setVisibility(View.GONE);
        holder.viewTopTeacherNoMargin.setVisibility(View.VISIBLE);

    }

    /**
     * Collapsed look: restores the summary rows, and picks the teacher-name variant with or
     * without the image by normalLayout.
     */
    private void closeCard(ViewHolder holder) {
        holder.viewBottomCard.setVisibility(View.VISIBLE);
        holder.viewBottomBlue.setVisibility(View.VISIBLE);
        holder.viewLeftIcon.setVisibility(View.VISIBLE);
        holder.levelLayout.setVisibility(View.VISIBLE);
        if (normalLayout) {
            holder.teacherNameWithImage.setVisibility(View.VISIBLE);
            holder.teacherNameNoImage.setVisibility(View.GONE);
            holder.imgTeacher.setVisibility(View.VISIBLE);
        } else {
            holder.teacherNameWithImage.setVisibility(View.GONE);
            holder.teacherNameNoImage.setVisibility(View.VISIBLE);
            holder.imgTeacher.setVisibility(View.GONE);
        }
        holder.teacherNamePositionLayout.setVisibility(View.GONE);

        holder.viewTopTeacher.setVisibility(View.VISIBLE);
        holder.viewTopTeacherNoMargin.setVisibility(View.GONE);

    }

    @Override
    public void onBindViewHolder(final CourseListAdapter.ViewHolder holder, final int position) {
        final CoursesDto item = data.get(position);
        // Holders are not recycled, so the listeners and card state set below stay with the
        // position they were bound for.
        holder.setIsRecyclable(false);
        // 45 degrees is the open rotation, matching the end value of the open animation below.
        if (expandState.get(position)) {
            holder.iconOpenDetails.setRotation(45);
            openCard(holder);
        } else {
            holder.iconOpenDetails.setRotation(0);
            closeCard(holder);
        }

        holder.titleCourse.setTypeface(merryWeatherBold);
        holder.titleCourse.setText(item.getTitle());
        holder.category.setTypeface(openSansSemiBold);
        holder.category.setText(item.getCategory());
        String text = context.getResources().getString(R.string.with) + " " + item.getTeacherName();
        SpannableString spannableString = new SpannableString(text);
        // Bold-italic runs from index 4 to the end; it covers exactly the teacher name only when
        // the R.string.with text is three characters, since one space follows it.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 4, text.length(), 0);
        holder.teacherNameNoImage.setText(spannableString);
        holder.teacherNameWithImage.setText(spannableString);
        holder.teacherNameOpen.setText(item.getTeacherName());
        holder.teacherPosition.setText(item.getTeacherPosition());
        holder.level.setText(item.getLevel());
        holder.courseDescription.setText(item.getDescription());

        holder.expandableLayout.setInRecyclerView(true);
        holder.expandableLayout.setInterpolator(Utils.createInterpolator(1));
        // Applies the stored state, so a card scrolled back into view keeps its open or closed
        // state.
        holder.expandableLayout.setExpanded(expandState.get(position));
        // onPreOpen switches to the open layout before the expansion runs. closeCard waits until
        // onClosed, so the summary views reappear only after the collapse ends. The state is
        // stored under the position captured at bind time.
        holder.expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                openCard(holder);
                createRotateAnimator(holder.iconOpenDetails, 0f, 45f).start();
                expandState.put(position, true);
            }

            @Override
            public void onPreClose() {
                createRotateAnimator(holder.iconOpenDetails, 45f, 0f).start();
                expandState.put(position, false);
            }

            @Override
            public void onClosed() {
                super.onClosed();
                closeCard(holder);
            }
        });

        // The icon and the whole card both toggle the same expandable layout.
        holder.iconOpenDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickButton(holder.expandableLayout);
            }
        });

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickButton(holder.expandableLayout);
            }
        });

        // Opens InfoMoneyWebView with the course's details URL as an extra.
        holder.moreDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, InfoMoneyWebView.class);
                it.putExtra(InfoMoneyWebView.COURSE_DETAILS, item.getDetailsUrl());
                context.startActivity(it);
            }
        });
        // A failed course image load falls back to the not-found drawable; success needs no extra
        // work.
        Picasso.with(context).load(item.getImg())
                .into(holder.imgCourse, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        holder.imgCourse.setImageResource(R.drawable.image_not_found);
                    }
                });

        // The teacher image is cropped by CircleTransform, and a failed load falls back to the
        // same not-found drawable.
        Picasso.with(context).load(item.getTeacherImg())
                .transform(new CircleTransform())
                .into(holder.imgTeacher, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        holder.imgTeacher.setImageResource(R.drawable.image_not_found);
                    }
                });
    }

    private void onClickButton(final ExpandableLayout expandableLayout) {
        expandableLayout.toggle();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Animates the view's rotation property between the given angles over 300 ms, using the
     * library's interpolator of type 8.
     */
    private ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(Utils.createInterpolator(8));
        return animator;
    }

    /**
     * Looks up every card view once when the holder is created, so binding only sets values and
     * visibility.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View item;
        View viewLeftIcon;
        ImageView iconOpenDetails;
        View viewLeftLevel;
        TextView level;
        RelativeLayout levelLayout;
        TextView teacherNameWithImage;
        TextView teacherNameNoImage;
        LinearLayout teacherNamePositionLayout;
        TextView teacherNameOpen;
        TextView teacherPosition;
        View viewTopTeacherNoMargin;
        View viewTopTeacher;
        View viewBottomBlue;
        View viewBottomCard;
        TextView category;
        TextView titleCourse;
        TextView courseDescription;
        Button moreDetails;
        ImageView imgTeacher;
        ImageView imgCourse;
        ExpandableLinearLayout expandableLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView;
            viewLeftIcon = item.findViewById(R.id.viewLeftIcon);
            iconOpenDetails = (ImageView) item.findViewById(R.id.iconOpenDetails);
            viewLeftLevel = item.findViewById(R.id.viewLeftLevel);
            level = (TextView) item.findViewById(R.id.level);
            levelLayout = (RelativeLayout) item.findViewById(R.id.levelLayout);
            teacherNameWithImage = (TextView) item.findViewById(R.id.teacherNameWithImage);
            teacherNameNoImage = (TextView) item.findViewById(R.id.teacherNameNoImage);
            teacherNamePositionLayout = (LinearLayout) item.findViewById(R.id.teacherNamePositionLayout);
            teacherNameOpen = (TextView) item.findViewById(R.id.teacherNameOpen);
            teacherPosition = (TextView) item.findViewById(R.id.teacherPosition);

            viewTopTeacherNoMargin = item.findViewById(R.id.viewTopTeacherNoMargin);
            viewTopTeacher = item.findViewById(R.id.viewTopTeacher);

            viewBottomBlue = item.findViewById(R.id.viewBottomBlue);
            viewBottomCard = item.findViewById(R.id.viewBottomCard);
            imgTeacher = (ImageView) item.findViewById(R.id.imgTeacher);
            imgCourse = (ImageView) item.findViewById(R.id.imgCourse);
            category = (TextView) item.findViewById(R.id.category);
            titleCourse = (TextView) item.findViewById(R.id.titleCourse);
            courseDescription = (TextView) item.findViewById(R.id.courseDescription);
            moreDetails = (Button) item.findViewById(R.id.moreDetails);
            expandableLayout = (ExpandableLinearLayout) item.findViewById(R.id.expandableLayout);
        }
    }

}
