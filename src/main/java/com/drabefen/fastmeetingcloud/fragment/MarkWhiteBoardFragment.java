/*
 * Hosts a marking whiteboard with a pencil and an eraser toggle and an eight-colour palette, and
 * lays the palette out differently for portrait and landscape. onCreateView creates the drawing
 * view, then wires listeners and builds the ordered colour list, in that order. The colour
 * listener stores the chosen colour resource, pushes the resolved colour to both the view and
 * RobotPenWbPointConverter, and then redraws the palette. The tool listener keeps the pencil and
 * eraser mutually exclusive, records a tool code and switches the view's draw model. Showing the
 * fragment resets it to the pencil, and the complete button posts an event on the EventBus.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IMarkWhiteBoardContract;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.view.MarkFragmentGuidePopupWindow;
import com.drabefen.manager.robotPen.RobotPenWbPointConverter;
import com.drabefen.manager.share.MarkZoomWbView;
import com.drabefen.manager.util.ScreenUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MarkWhiteBoardFragment extends BaseFragment implements IMarkWhiteBoardContract.IMarkWhiteBoardView, View.OnClickListener {

    @BindView(R.id.rb_black)
    RadioButton blackRadioButton;
    @BindView(R.id.rb_blue)
    RadioButton blueRadioButton;
    @BindView(R.id.rb_blue2)
    RadioButton blue2RadioButton;
    @BindView(R.id.rb_green)
    RadioButton greenRadioButton;
    @BindView(R.id.rb_orange)
    RadioButton orangeRadioButton;
    @BindView(R.id.rb_red)
    RadioButton redRadioButton;
    @BindView(R.id.rb_yellow)
    RadioButton yellowRadioButton;
    @BindView(R.id.rb_gray)
    RadioButton grayRadioButton;

    IMarkWhiteBoardContract.IMarkWhiteBoardPresenter markWhiteBoardPresenter;

    @BindView(R.id.btn_complete)
    TextView completeButton;

    @BindView(R.id.cb_pencil)
    CheckBox pencilCheckBox;

    @BindView(R.id.cb_eraser)
    CheckBox eraserCheckBox;

    @BindView(R.id.ll_white_board)
    LinearLayout whiteBoardLinearLayout;
    @BindView(R.id.operation_linear_layout)
    LinearLayout operationLinearLayout;
    @BindView(R.id.color_row_first_linear_layout)
    LinearLayout firstColorRowLinearLayout;
    @BindView(R.id.color_row_second_linear_layout)
    LinearLayout secondColorRowLinearLayout;
    @BindView(R.id.color_linear_layout)
    LinearLayout colorLinearLayout;

    /**
     * Created in code by initValues rather than bound from the layout, so it is null until
     * onCreateView has run.
     */
    private MarkZoomWbView whiteBoardView;

    MarkFragmentGuidePopupWindow markFragmentGuidPopupWindow;

    /**
     * Holds a colour resource ID, not an ARGB value; each use resolves it through
     * getResources().getColor, so it must always be one of the whiteBoard colour IDs for the
     * palette switches to match.
     */
    int colorId;
    /**
     * The order here decides placement: in portrait the first half goes on the first row and the
     * rest on the second.
     */
    private ArrayList<RadioButton> rbColors;
    // 0: no tool, 4: eraser, 7: pencil
    int tool;
    /**
     * Ignores uncheck events because resetUnCheckedRadioButton, reached through setPaletteForState
     * below, calls setChecked(false) on the other colour buttons and re-enters this listener with
     * isChecked false; returning early keeps colorId on the new choice.
     */
    private CompoundButton.OnCheckedChangeListener colorCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(!isChecked) {
                return;
            }
            switch (buttonView.getId()) {
                case R.id.rb_black:
                    colorId= R.color.whiteBoardBlack;
                    break;
                case R.id.rb_gray:
                    colorId = R.color.whiteBoardGray;
                    break;
                case R.id.rb_blue:
                    colorId = R.color.whiteBoardBlue;
                    break;
                case R.id.rb_blue2:
                    colorId = R.color.whiteBoardBlue2;
                    break;
                case R.id.rb_green:
                    colorId = R.color.whiteBoardGreen;
                    break;
                case R.id.rb_orange:
                    colorId = R.color.whiteBoardOrange;
                    break;
                case R.id.rb_red:
                    colorId = R.color.whiteBoardRed;
                    break;
                case R.id.rb_yellow:
                    colorId = R.color.whiteBoardYellow;
                    break;
                // An unknown ID leaves colorId at its previous value, so the last valid colour is
                // re-applied.
                default:
                    break;
            }
            // The same resolved colour goes to the view and to the pen converter so on-screen
            // strokes and pen-converted strokes match.
            int colorInt = getResources().getColor(colorId);
            whiteBoardView.setColor(colorInt);
            RobotPenWbPointConverter.getInstance().setColor(colorInt);
            setPaletteForState();
        }
    };

    /**
     * Keeps at most one of pencil and eraser checked. Example: checking the pencil while the
     * eraser is on calls eraserCheckBox.setChecked(false), which re-enters this listener for
     * cb_eraser with isChecked false; that nested run sees the pencil checked, keeps the old tool
     * and runs the palette and draw-mode updates, and then the outer call sets tool to 7 and
     * repeats them.
     */
    private CompoundButton.OnCheckedChangeListener toolsCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_pencil:
                    if(isChecked) {
                        // Unchecking the eraser here also fires this listener again; the tool code
                        // is set only after that nested call returns, so the outer call's value
                        // wins.
                        if(eraserCheckBox.isChecked()){
                            eraserCheckBox.setChecked(false);
                        }

                        tool = 7;
                        setColorRadioButtonStatus(true);
                    }else {
                        // Colours are disabled whenever the pencil is unchecked, including when
                        // checking the eraser unchecks it through the nested call.
                        setColorRadioButtonStatus(false);
                    }
                    break;
                case R.id.cb_eraser:
                    if(isChecked) {
                        if(pencilCheckBox.isChecked()) {
                            pencilCheckBox.setChecked(false);
                        }
                        tool = 4;
                    }
                    break;
            }

            // Runs for both buttons and both states, so turning off whichever tool was on leaves
            // tool at 0 and changeDrawMode turns marking off.
            if(!pencilCheckBox.isChecked() && !eraserCheckBox.isChecked()) {
                tool = 0;
            }

            // Palette first so the pencil background matches the new tool code, then the draw
            // model for the view.
            setPaletteForState();
            changeDrawMode();


        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // initValues needs the bound views and initListeners needs whiteBoardView and adds
        // rbColors, which setPaletteForState later relies on, so these calls keep this order.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    /**
     * Nothing is prepared here; the drawing view is built in initValues.
     */
    @Override
    protected void initViews(View view) {
    }

    @Override
    protected void initValues() {
        // After addView the parent LinearLayout supplies LinearLayout.LayoutParams, which is why
        // the cast below holds; both sides are then set to MATCH_PARENT so the board fills its
        // container.
        whiteBoardView = new MarkZoomWbView(getActivity(), 3);
        whiteBoardLinearLayout.addView(whiteBoardView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) whiteBoardView.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        whiteBoardView.setLayoutParams(params);

        // Checked before initListeners attaches colorCheckListener, so no listener fires here and
        // colorId is set by hand to match.
        blackRadioButton.setChecked(true);
        colorId = R.color.whiteBoardBlack;
    }

    @Override
    protected void initListeners() {
        blackRadioButton.setOnCheckedChangeListener(colorCheckListener);
        grayRadioButton.setOnCheckedChangeListener(colorCheckListener);
        blueRadioButton.setOnCheckedChangeListener(colorCheckListener);
        blue2RadioButton.setOnCheckedChangeListener(colorCheckListener);
        greenRadioButton.setOnCheckedChangeListener(colorCheckListener);
        yellowRadioButton.setOnCheckedChangeListener(colorCheckListener);
        orangeRadioButton.setOnCheckedChangeListener(colorCheckListener);
        redRadioButton.setOnCheckedChangeListener(colorCheckListener);
        completeButton.setOnClickListener(this);

        pencilCheckBox.setOnCheckedChangeListener(toolsCheckedListener);
        eraserCheckBox.setOnCheckedChangeListener(toolsCheckedListener);

        // Built after the listeners are set; any palette layout call before this point would find
        // rbColors null.
        rbColors = new ArrayList<>();
        rbColors.add(blackRadioButton);
        rbColors.add(grayRadioButton);
        rbColors.add(blueRadioButton);
        rbColors.add(blue2RadioButton);
        rbColors.add(greenRadioButton);
        rbColors.add(yellowRadioButton);
        rbColors.add(orangeRadioButton);
        rbColors.add(redRadioButton);

        // The board view handles its own touch events.
        whiteBoardView.setOnTouchListener(whiteBoardView);
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated with a null root, so the layout's root params are not resolved against a
        // container.
        return inflater.inflate(R.layout.activity_mark, null);
    }

    @Override
    public void setPresenter(IMarkWhiteBoardContract.IMarkWhiteBoardPresenter markWhiteBoardPresenter) {
        this.markWhiteBoardPresenter = markWhiteBoardPresenter;
    }

    /**
     * Re-lays the palette for the new orientation, calls stopDraw with false on the board and
     * swaps the guide image if a guide popup was ever created.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setPaletteForState();
        stopDraw(false);
        if (markFragmentGuidPopupWindow != null) {
            markFragmentGuidPopupWindow.changeGuideImage();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Set before the null check so the converter's flag follows the hidden state even before
        // the board view exists.
        RobotPenWbPointConverter.getInstance().setCanDraw(hidden);
        if(whiteBoardView == null){
            return;
        }
        // The presenter is used without a null check, so setPresenter must run before the
        // fragment's visibility first changes after its view is created.
        if(markWhiteBoardPresenter.getWhiteBoard() != null){
            whiteBoardView.setWhiteBoard(markWhiteBoardPresenter.getWhiteBoard());
        }
        if(!hidden){

            // The guide is marked as shown before it is displayed, so it appears at most once per
            // that stored flag.
            if (MeetingUtils.shouldShowMarkGuide()) {
                MeetingUtils.setMarkGuideHaveShow();

                markFragmentGuidPopupWindow = new MarkFragmentGuidePopupWindow(getContext());
                markFragmentGuidPopupWindow.showAtLocation(getView(), Gravity.NO_GRAVITY, 0, 0);
            }

            // The eraser is cleared first so checking the pencil does not trigger the
            // exclusive-uncheck path; tool and the view's mode are then set directly because the
            // pencil listener does not fire if the pencil was already checked.
            eraserCheckBox.setChecked(false);
            pencilCheckBox.setChecked(true);
            tool = 7;
            whiteBoardView.isMark = true;
            whiteBoardView.setDrawModel(MarkZoomWbView.DRAW_MODEL_PENCIL);
            whiteBoardView.setColor(getResources().getColor(colorId));
            whiteBoardView.invalidate();
            setPaletteForState();
        }
    }

    /**
     * Leaves only the given button checked; buttons already unchecked fire no listener, and
     * checked ones fire one with false, which colorCheckListener ignores.
     */
    private void resetUnCheckedRadioButton(CompoundButton buttonView) {
        if(buttonView == null) {
            return;
        }
        for(int i = 0; i<rbColors.size(); i++) {
            RadioButton radioButton = rbColors.get(i);
            if(radioButton.equals(buttonView)) {
                continue;
            }
            radioButton.setChecked(false);
        }
    }

    /**
     * Enables or disables every button in rbColors together; called only from the pencil branch of
     * the tool listener.
     */
    private void setColorRadioButtonStatus(boolean enable) {
        for(int i = 0; i<rbColors.size(); i++) {
            rbColors.get(i).setEnabled(enable);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                // Notifies subscribers on the default EventBus with a BaseDto carrying code 216;
                // nothing in this fragment handles that event.
                EventBus.getDefault().post(new BaseDto(216));
                break;
            default:
                break;
        }
    }

    /**
     * Maps the two checkboxes to the board: eraser alone or pencil alone turn marking on with that
     * model, and neither turns marking off while leaving the last draw model set.
     */
    private void changeDrawMode() {

        if (eraserCheckBox.isChecked() && !pencilCheckBox.isChecked()) {
            whiteBoardView.isMark = true;
            whiteBoardView.setDrawModel(MarkZoomWbView.DRAW_MODEL_ERASER);
        } else if (!eraserCheckBox.isChecked() && pencilCheckBox.isChecked()) {
            whiteBoardView.isMark = true;
            whiteBoardView.setDrawModel(MarkZoomWbView.DRAW_MODEL_PENCIL);
        } else if (!eraserCheckBox.isChecked() && !pencilCheckBox.isChecked()) {
            whiteBoardView.isMark = false;
        }
    }

    @Override
    public void refreshWhiteBoardView() {
        // Safe to call before onCreateView; it does nothing until the board view exists.
        if(whiteBoardView != null) {
            whiteBoardView.invalidate();
        }
    }

    @Override
    public void stopDraw(boolean stop) {
        // Unlike refreshWhiteBoardView this does not check for null, so it needs the board view
        // created first, as onConfigurationChanged assumes.
        whiteBoardView.stopDraw(stop);
    }

    /**
     * Applies the layout and drawables for the current orientation, then for tool 0 or 4 replaces
     * the coloured pencil background with the plain one. Example: with red chosen and the eraser
     * on, the palette step sets the red pencil and the tool switch then resets it to the plain
     * pencil; with tool 7 it stays red.
     */
    private void setPaletteForState(){
        if(ScreenUtils.isPortrait(getContext())){

            setPortraitLayoutParam();
            setPortraitPaletteDrawable();
            switch (tool) {
                case 0:
                    pencilCheckBox.setBackgroundResource(R.drawable.hst_mark_pencil);
                    break;
                case 4:
                    pencilCheckBox.setBackgroundResource(R.drawable.hst_mark_pencil);
                    break;
                default:
                    break;
            }
        } else {
            setLandscapeLayoutParam();
            setLandscapePaletteDrawable();
            switch (tool) {
                case 0:
                    pencilCheckBox.setBackgroundResource(R.drawable.hst_land_mark_pencil);
                    break;
                case 4:
                    pencilCheckBox.setBackgroundResource(R.drawable.hst_land_mark_pencil);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * In portrait the palette spans the full width at a fixed height, and the colours are split
     * over two rows.
     */
    private void setPortraitLayoutParam() {
        LinearLayout.LayoutParams drawParams = (LinearLayout.LayoutParams) pencilCheckBox.getLayoutParams();
        drawParams.setMargins((int)getResources().getDimension(R.dimen.marginMid), 0, 0, 0);
        pencilCheckBox.setLayoutParams(drawParams);

        LinearLayout.LayoutParams eraserParams = (LinearLayout.LayoutParams) eraserCheckBox.getLayoutParams();
        eraserParams.setMargins((int)getResources().getDimension(R.dimen.marginMid), 0, 0, 0);
        eraserCheckBox.setLayoutParams(eraserParams);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) operationLinearLayout.getLayoutParams();
        layoutParams.height = (int)getResources().getDimension(R.dimen.mark_palette_height_portrait);
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        operationLinearLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams colorLayoutParams = (LinearLayout.LayoutParams)colorLinearLayout.getLayoutParams();
        colorLayoutParams.setMargins((int)getResources().getDimension(R.dimen.margin_min), 0, 0, 0);
        colorLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        colorLinearLayout.setLayoutParams(colorLayoutParams);
        // Both rows are emptied first so re-running this on each state change never adds a button
        // that is still attached to a row.
        firstColorRowLinearLayout.removeAllViews();
        secondColorRowLinearLayout.removeAllViews();
        secondColorRowLinearLayout.setVisibility(View.VISIBLE);

        // With 8 buttons size()/2 is 4, so indices 0 to 3 (black, gray, blue, blue2) go on the
        // first row and 4 to 7 (green, yellow, orange, red) on the second.
        for(int i = 0; i< rbColors.size(); i++) {
            if(i < rbColors.size() / 2) {
                firstColorRowLinearLayout.addView(rbColors.get(i));
            } else {
                secondColorRowLinearLayout.addView(rbColors.get(i));
            }
            // Params are read after addView, once the button sits in a LinearLayout row, so the
            // cast matches its parent.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)rbColors.get(i).getLayoutParams();
            params.setMargins((int)getResources().getDimension(R.dimen.marginMin_x), 0, 0, 0);

            rbColors.get(i).setLayoutParams(params);
        }
    }

    /**
     * In landscape the palette gets a fixed width and height and a transparent background, and all
     * colours share the first row while the second row is hidden.
     */
    private void setLandscapeLayoutParam() {

        LinearLayout.LayoutParams drawParams = (LinearLayout.LayoutParams) pencilCheckBox.getLayoutParams();
        drawParams.setMargins((int)getResources().getDimension(R.dimen.marginMax_ss), 0, 0, 0);
        pencilCheckBox.setLayoutParams(drawParams);

        LinearLayout.LayoutParams eraserParams = (LinearLayout.LayoutParams) eraserCheckBox.getLayoutParams();
        eraserParams.setMargins((int)getResources().getDimension(R.dimen.marginMax_ss), 0, 0, 0);
        eraserCheckBox.setLayoutParams(eraserParams);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) operationLinearLayout.getLayoutParams();
        layoutParams.height = (int)getResources().getDimension(R.dimen.mark_palette_height_landscape);
        layoutParams.width = (int)getResources().getDimension(R.dimen.mark_palette_width_landscape);
        operationLinearLayout.setLayoutParams(layoutParams);
        operationLinearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

        LinearLayout.LayoutParams colorLayoutParams = (LinearLayout.LayoutParams)colorLinearLayout.getLayoutParams();
        colorLayoutParams.setMargins((int)getResources().getDimension(R.dimen.margin_min), 0, 0, 0);
        colorLinearLayout.setLayoutParams(colorLayoutParams);
        firstColorRowLinearLayout.removeAllViews();
        secondColorRowLinearLayout.removeAllViews();
        secondColorRowLinearLayout.setVisibility(View.GONE);

        // Each button is vertically centred in the single row, with the smaller margin_min spacing
        // rather than the portrait spacing.
        for(int i = 0; i<rbColors.size(); i++) {
            firstColorRowLinearLayout.addView(rbColors.get(i));

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)rbColors.get(i).getLayoutParams();
            params.setMargins((int)getResources().getDimension(R.dimen.margin_min), 0, 0, 0);
            params.gravity = Gravity.CENTER_VERTICAL;

            rbColors.get(i).setLayoutParams(params);
        }
    }

    /**
     * Resets every colour background for portrait, then picks the pencil drawable for colorId and
     * unchecks every other colour, which is what keeps a single colour selected.
     */
    private void setPortraitPaletteDrawable() {
        setPortraitColorCheckButtonDrawable();
        eraserCheckBox.setBackgroundResource(R.drawable.mark_eraser_background);

        switch (colorId) {
            case R.color.whiteBoardBlack:
                pencilCheckBox.setBackgroundResource(R.drawable.hst_mark_pencil_black);
                resetUnCheckedRadioButton(blackRadioButton);
                break;
            case R.color.whiteBoardBlue:
                pencilCheckBox.setBackgroundResource(R.drawable.hst_mark_pencil_blue);
                resetUnCheckedRadioButton(blueRadioButton);
                break;
            case R.color.whiteBoardBlue2:
                pencilCheckBox.setBackgroundResource(R.drawable.hst_mark_pencil_blue2);
                resetUnCheckedRadioButton(blue2RadioButton);
                break;
            case R.color.whiteBoardGray:
                pencilCheckBox.setBackgroundResource(R.drawable.hst_mark_pencil_gray);
                resetUnCheckedRadioButton(grayRadioButton);
                break;
            case R.color.whiteBoardGreen:
                pencilCheckBox.setBackgroundResource(R.drawable.hst_mark_pencil_green);
                resetUnCheckedRadioButton(greenRadioButton);
                break;
            case R.color.whiteBoardOrange:
                pencilCheckBox.setBackgroundResource(R.drawable.hst_mark_pencil_orange);
                resetUnCheckedRadioButton(orangeRadioButton);
                break;
            case R.color.whiteBoardRed:
                pencilCheckBox.setBackgroundResource(R.drawable.hst_mark_pencil_red);
                resetUnCheckedRadioButton(redRadioButton);
                break;
            case R.color.whiteBoardYellow:
                pencilCheckBox.setBackgroundResource(R.drawable.hst_mark_pencil_yellow);
                resetUnCheckedRadioButton(yellowRadioButton);
                break;
            // Reached only if colorId matches no colour, giving the plain pencil and leaving
            // colour checks untouched.
            default:
                pencilCheckBox.setBackgroundResource(R.drawable.hst_mark_pencil);
                break;
        }
    }

    /**
     * Landscape counterpart of setPortraitPaletteDrawable, using the land_ drawables with the same
     * colour-to-button mapping.
     */
    private void setLandscapePaletteDrawable() {
        setLandscapeColorCheckButtonDrawable();
        eraserCheckBox.setBackgroundResource(R.drawable.land_mark_eraser_background);

        switch (colorId) {
            case R.color.whiteBoardBlack:
                pencilCheckBox.setBackgroundResource(R.drawable.hst_land_mark_pencil_black);

                resetUnCheckedRadioButton(blackRadioButton);
                break;
            case R.color.whiteBoardBlue:
                pencilCheckBox.setBackgroundResource(R.drawable.hst_land_mark_pencil_blue);

                resetUnCheckedRadioButton(blueRadioButton);
                break;
            case R.color.whiteBoardBlue2:
                pencilCheckBox.setBackgroundResource(R.drawable.hst_land_mark_pencil_blue2);

                resetUnCheckedRadioButton(blue2RadioButton);
                break;
            case R.color.whiteBoardGray:
                pencilCheckBox.setBackgroundResource(R.drawable.hst_land_mark_pencil_gray);

                resetUnCheckedRadioButton(grayRadioButton);
                break;
            case R.color.whiteBoardGreen:
                pencilCheckBox.setBackgroundResource(R.drawable.hst_land_mark_pencil_green);

                resetUnCheckedRadioButton(greenRadioButton);
                break;
            case R.color.whiteBoardOrange:
                pencilCheckBox.setBackgroundResource(R.drawable.hst_land_mark_pencil_orange);

                resetUnCheckedRadioButton(orangeRadioButton);
                break;
            case R.color.whiteBoardRed:
                pencilCheckBox.setBackgroundResource(R.drawable.hst_land_mark_pencil_red);

                resetUnCheckedRadioButton(redRadioButton);
                break;
            case R.color.whiteBoardYellow:
                pencilCheckBox.setBackgroundResource(R.drawable.hst_land_mark_pencil_yellow);

                resetUnCheckedRadioButton(yellowRadioButton);
                break;
            default:
                pencilCheckBox.setBackgroundResource(R.drawable.hst_land_mark_pencil);
                break;
        }
    }

    /**
     * Reapplied on every palette refresh so that after a rotation each button shows its portrait
     * background again.
     */
    private void setPortraitColorCheckButtonDrawable(){
        blackRadioButton.setBackgroundResource(R.drawable.mark_color_black_background);
        grayRadioButton.setBackgroundResource(R.drawable.mark_color_gray_background);
        blueRadioButton.setBackgroundResource(R.drawable.mark_color_blue_background);
        blue2RadioButton.setBackgroundResource(R.drawable.mark_color_blue2_background);
        greenRadioButton.setBackgroundResource(R.drawable.mark_color_green_background);
        orangeRadioButton.setBackgroundResource(R.drawable.mark_color_orange_background);
        redRadioButton.setBackgroundResource(R.drawable.mark_color_red_background);
        yellowRadioButton.setBackgroundResource(R.drawable.mark_color_yellow_background);
    }

    /**
     * Same buttons with their landscape backgrounds; called only from setLandscapePaletteDrawable.
     */
    private void setLandscapeColorCheckButtonDrawable(){
        blackRadioButton.setBackgroundResource(R.drawable.land_mark_color_black_background);
        grayRadioButton.setBackgroundResource(R.drawable.land_mark_color_gray_background);
        blueRadioButton.setBackgroundResource(R.drawable.land_mark_color_blue_background);
        blue2RadioButton.setBackgroundResource(R.drawable.land_mark_color_blue2_background);
        greenRadioButton.setBackgroundResource(R.drawable.land_mark_color_green_background);
        orangeRadioButton.setBackgroundResource(R.drawable.land_mark_color_orange_background);
        redRadioButton.setBackgroundResource(R.drawable.land_mark_color_red_background);
        yellowRadioButton.setBackgroundResource(R.drawable.land_mark_color_yellow_background);
    }


}
