/*
 * Binds a list of image paths and a list of comments into reusable child views of a FlowLayout and
 * a LinearLayout. Existing children are rebound, extra ones are inflated, and surplus ones are
 * hidden. Each child's tag holds a holder that owns its click listeners and spans, and the
 * matching methods reload those with the current item every time the row is bound. On a click, a
 * type constant (history, index or detail) decides the action: open the publish-history screen,
 * open the detail screen, or call settingCommentStr on the hosting detail activity. The listeners
 * act only on state stored by setCommentResult or setPathList, so binding must happen before any
 * click.
 */
package com.telvefen.app.model.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.views.flowlayout.FlowLayout;
import com.common.views.imagloader.ImagLoader;
import com.telvefen.app.R;
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.model.bean.Index_classcircle_Bean;
import com.telvefen.app.vc.activity.CircleClass_Detail_Activity;
import com.telvefen.app.vc.activity.CircleClass_PublishHistory_Activity;
import com.telvefen.app.vc.activity.ImgLookActivity;
import com.telvefen.app.vc.fragment.Index_classcircle_Fragment;

import java.util.ArrayList;

/**
 * 封装一些可以公用的方法
 */
public class CircleHelper {
    /**
     * Request code passed to startActivityForResult when a comment row click opens
     * CircleClass_Detail_Activity, so the caller can tell that result apart in onActivityResult.
     */
    public static final int REQUEST_INT_DETAIL = 1000;

    /**
     * @param images      layout包含的子控件iv_image为图片控件
     * @param pathList    图片地址数组，用于请求图片数据
     * @param screenWidth 屏幕宽度
     * @param density     屏幕密度
     */
    public static void addImage(Activity mcontext, FlowLayout images, ArrayList<String> pathList, int screenWidth, float density) {
        // If the activity, the container or the path list is null, the call does nothing and
        // leaves the current children as they are.
        if (mcontext != null && images != null && pathList != null) {
            int childAmount = images.getChildCount();
            int pathSize = pathList.size();

            // When there are fewer children than paths, every existing child is rebound and the
            // rest are inflated. For example, 2 children and 5 paths rebind children 0 and 1 and
            // inflate three new views for paths 2 to 4.
            if (childAmount < pathSize) {
                for (int i = 0; i < childAmount; i++) {
                    // The tag is the ViewChildImageHolder set when this method inflated the child,
                    // so the cast holds only for children this method added.
                    ViewChildImageHolder viewchildimageholder = (ViewChildImageHolder) images.getChildAt(i).getTag();
                    // Made visible again because an earlier call with fewer paths may have set
                    // this child to GONE.
                    showView(View.VISIBLE, images.getChildAt(i));
                    // The index is passed as a string; PicOnClickListener later parses it back to
                    // an int as the viewer's starting position.
                    matchingPic(mcontext, viewchildimageholder, pathList.get(i), pathList, i + "");
                }

                for (int j = childAmount; j < pathSize; j++) {
                    ViewChildImageHolder viewchildimageholder = new ViewChildImageHolder();
                    // Inflated with no parent, so the root gets its layout params from the
                    // FlowLayout when it is added, while iv_image keeps the params defined in its
                    // own layout.
                    LinearLayout view = (LinearLayout) LayoutInflater.from(mcontext).inflate(R.layout.custom_circleclass_addpic, null);
                    viewchildimageholder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
                    // Each new child gets one listener that lives as long as the view and is
                    // reloaded on every rebind.
                    viewchildimageholder.picOnClickListener = new PicOnClickListener(mcontext);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.findViewById(R.id.iv_image).getLayoutParams();
                    // The cell size is set by subtracting 97 multiplied by density from the screen
                    // width and dividing the rest by three. For example, with screenWidth 1080 and
                    // density 3, (1080 - 291) / 3 gives 263 px.
                    params.width = (int) ((screenWidth - 97 * density) / 3);
                    // Height equals width, so each cell is square.
                    params.height = params.width;
                    viewchildimageholder.iv_image.setLayoutParams(params);
                    // The holder is stored in the tag so later calls can recover it without
                    // calling findViewById again.
                    view.setTag(viewchildimageholder);
                    matchingPic(mcontext, viewchildimageholder, pathList.get(j), pathList, j + "");
                    images.addView(view);
                }
            } else {
                // Children are at least as many as paths: the first pathSize children are rebound.
                // With an empty path list this loop does nothing and every child is hidden below.
                for (int i = 0; i < pathSize; i++) {
                    ViewChildImageHolder viewchildimageholder = (ViewChildImageHolder) images.getChildAt(i).getTag();
                    showView(View.VISIBLE, images.getChildAt(i));
                    matchingPic(mcontext, viewchildimageholder, pathList.get(i), pathList, i + "");
                }

                // For example, 5 children and 2 paths bind children 0 and 1 and hide children 2 to
                // 4; hidden views stay in the layout for reuse.
                for (int j = pathSize; j < childAmount; j++) {
                    showView(View.GONE, images.getChildAt(j));
                }
            }
        }
    }

    //    ViewChildImageHolder类型对应
    public static void matchingPic(Activity mcontext, ViewChildImageHolder viewchildimageholder, String path, ArrayList<String> pathList, String pos) {
        // The listener is shared by the view across rebinds, so both the list and the position are
        // overwritten here; a click opens the whole list at this child's index.
        viewchildimageholder.picOnClickListener.setPathList(pathList, pos);
        viewchildimageholder.iv_image.setOnClickListener(viewchildimageholder.picOnClickListener);
        // The relative path is appended to a fixed base URL and passed to a new ImagLoader built
        // with the default image resource.
        new ImagLoader(mcontext, R.mipmap.defaultimage).showPic("http://media-host.example/jiaxiaotong" + path, viewchildimageholder.iv_image);
    }

    /**
     * Works like addImage for comment rows. The type argument is one of the CommentClickableSpan
     * TYPE_ constants and is fixed into a row's handlers only when that row is inflated, so reused
     * rows keep the type they were created with.
     */
    public static void addComment(Activity mcontext, int type, LinearLayout record_panel, String circleid, String userId,
                                  String position, ArrayList<Index_classcircle_Bean.CommentResult> commentResults) {

        // If the activity, the panel or the comment list is null, the call does nothing.
        if (mcontext != null && record_panel != null && commentResults != null) {
            int childAmount = record_panel.getChildCount();
            int commentSize = commentResults.size();
            // Same reuse rule as addImage: rebind all existing rows, then inflate one new row for
            // each extra comment.
            if (childAmount < commentSize) {
                for (int i = 0; i < childAmount; i++) {
                    // The tag was set to a ViewChildCommentHolder when this method inflated the
                    // row.
                    ViewChildCommentHolder viewchildcommentholder = (ViewChildCommentHolder) record_panel.getChildAt(i).getTag();
                    // Shown again in case an earlier, shorter list hid this row.
                    showView(View.VISIBLE, record_panel.getChildAt(i));
                    matchingComment(mcontext, record_panel.getChildAt(i), viewchildcommentholder, circleid, userId, position, commentResults.get(i));
                }

                for (int j = childAmount; j < commentSize; j++) {
                    ViewChildCommentHolder viewchildcommentholder = new ViewChildCommentHolder();
                    // The root is cast to LinearLayout because the holder's views are looked up
                    // from it and it is added to the panel.
                    LinearLayout view = (LinearLayout) LayoutInflater.from(mcontext).inflate(R.layout.custom_circleclass_addcomment, null);
                    viewchildcommentholder.comment_icon = (ImageView) view.findViewById(R.id.comment_icon);
                    viewchildcommentholder.comment_content = (TextView) view.findViewById(R.id.comment_content);

                    // Each row has two spans, one for the commenter's nickname and one for the
                    // replied-to nickname; REPLY and BEREPLY tell onClick which user fields to
                    // read.
                    viewchildcommentholder.replyClickableSpan = new CommentClickableSpan(mcontext, type, CommentClickableSpan.REPLY);
                    viewchildcommentholder.beReplyClickableSpan = new CommentClickableSpan(mcontext, type, CommentClickableSpan.BEREPLY);
                    // The row click and the head-icon click each get their own listener, built
                    // once per row with the same type.
                    viewchildcommentholder.commentOnClickListener = new CommentOnClickListener(mcontext, type);
                    viewchildcommentholder.headIconOnClickListener = new CommentHeadIconOnClickListener(mcontext, type);

                    // The tag is stored before binding so later calls can find the holder again.
                    view.setTag(viewchildcommentholder);
                    matchingComment(mcontext, view, viewchildcommentholder, circleid, userId, position, commentResults.get(j));
                    record_panel.addView(view);
                }
            } else {
                // Comments are at most as many as rows: bind the first commentSize rows. An empty
                // list binds nothing and hides every row below.
                for (int i = 0; i < commentSize; i++) {
                    ViewChildCommentHolder viewchildcommentholder = (ViewChildCommentHolder) record_panel.getChildAt(i).getTag();
                    showView(View.VISIBLE, record_panel.getChildAt(i));
                    matchingComment(mcontext, record_panel.getChildAt(i), viewchildcommentholder, circleid, userId, position, commentResults.get(i));
                }

                // Surplus rows are set to GONE instead of being removed, so a later longer list
                // can reuse them.
                for (int j = commentSize; j < childAmount; j++) {
                    showView(View.GONE, record_panel.getChildAt(j));
                }
            }
        }
    }

    //            ViewChildCommentHolder类型对应
    public static void matchingComment(Activity mcontext, View view, ViewChildCommentHolder viewchildcommentholder, String circleid,
                                       String userId, String position, Index_classcircle_Bean.CommentResult commentResult) {

        //            用于创建评论者和被评论者的点击跳转
        viewchildcommentholder.replyClickableSpan.setCommentResult(commentResult, circleid, userId, position);
        // All four handlers receive the same comment and ids on every bind; until this runs, their
        // onClick guards see null fields and ignore clicks.
        viewchildcommentholder.beReplyClickableSpan.setCommentResult(commentResult, circleid, userId, position);
        //            用于创建整个评论的点击跳转
        viewchildcommentholder.commentOnClickListener.setCommentResult(commentResult, circleid, userId, position);
        //            评论者头像的点击跳转
        viewchildcommentholder.headIconOnClickListener.setCommentResult(commentResult, circleid, userId, position);
        // The commenter's logo path is appended to the same base URL and loaded with the default
        // head-icon resource.
        new ImagLoader(mcontext, R.mipmap.default_head_icon).showPic("http://media-host.example/jiaxiaotong" + commentResult.getReplyUserLogo(), viewchildcommentholder.comment_icon);


        // Cleared first because the TextView is reused and the appends below would otherwise add
        // to the previous comment's text.
        viewchildcommentholder.comment_content.setText("");
        String replynick = commentResult.getReplyUserName();
//            评论者的昵称
        SpannableString replyStr = new SpannableString(replynick);
        // The span covers the whole nickname, so a tap anywhere on it triggers the REPLY branch of
        // the span's onClick.
        replyStr.setSpan(viewchildcommentholder.replyClickableSpan, 0, replynick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewchildcommentholder.comment_content.append(replyStr);
        // LinkMovementMethod is what passes touches on to ClickableSpan.onClick; without it the
        // nicknames would not respond to taps.
        viewchildcommentholder.comment_content.setMovementMethod(LinkMovementMethod.getInstance());

//            回复和被评论者

        String bereplynick = commentResult.getBeReplyUserName();
        // The reply marker and the second nickname are added only when DataUtil.isnotnull accepts
        // the replied-to name. For example, the text reads "A回复B: text" when B is present and "A:
        // text" otherwise.
        if (DataUtil.isnotnull(bereplynick)) {
            viewchildcommentholder.comment_content.append("回复");
            SpannableString beReplyStr = new SpannableString(bereplynick);
            // This span uses BEREPLY, so tapping the second name reads the replied-to user's
            // fields.
            beReplyStr.setSpan(viewchildcommentholder.beReplyClickableSpan, 0, beReplyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewchildcommentholder.comment_content.append(beReplyStr);
            viewchildcommentholder.comment_content.setMovementMethod(LinkMovementMethod.getInstance());
        }

//            评论的内容
        viewchildcommentholder.comment_content.append(": " + commentResult.getGccContent());

        // The icon and the whole row get separate listeners: the icon acts on the commenter, and
        // the row opens or fills in a reply.
        viewchildcommentholder.comment_icon.setOnClickListener(viewchildcommentholder.headIconOnClickListener);
        view.setOnClickListener(viewchildcommentholder.commentOnClickListener);
    }

    //    控制显示和隐藏的view
    public static void showView(int visibility, View childview) {
        // Only sets the visibility; callers pass View.VISIBLE or View.GONE.
        childview.setVisibility(visibility);
    }

    /**
     * Tag holder for an image cell; the listener is created once and reloaded by matchingPic.
     */
    public static final class ViewChildImageHolder {
        ImageView iv_image;
        PicOnClickListener picOnClickListener;
    }

    /**
     * Tag holder for a comment row, keeping its views and all four click handlers so rebinding
     * needs no new objects.
     */
    public static final class ViewChildCommentHolder {
        ImageView comment_icon;
        TextView comment_content;
        CommentClickableSpan replyClickableSpan;
        CommentClickableSpan beReplyClickableSpan;
        CommentOnClickListener commentOnClickListener;
        CommentHeadIconOnClickListener headIconOnClickListener;
    }

    /**
     * A clickable nickname span whose action depends on two fixed values: which screen hosts the
     * list, and whether it marks the commenter or the replied-to user.
     */
    public static class CommentClickableSpan extends ClickableSpan {

        /**
         * These three screen-type constants are also used by CommentHeadIconOnClickListener and
         * CommentOnClickListener.
         */
        public static final int TYPE_adapter_history = 0;
        public static final int TYPE_adapter_index = 1;
        public static final int TYPE_detail = 2;

        /**
         * Selects which set of user fields of the comment the span reads on click.
         */
        public static final int REPLY = 1;
        public static final int BEREPLY = 2;

        private Context mcontext;
        private int type_activity;
        private int type_reply;//是评论者还是被评论者

        /**
         * Set through setCommentResult; it stays null until the row is bound, and onClick ignores
         * clicks while any of these is null.
         */
        private Index_classcircle_Bean.CommentResult commentResult;
        private String circleid;
        private String userId;
        private String position;

        public CommentClickableSpan(Context mcontext, int type_activity, int type_reply) {
            this.mcontext = mcontext;
            this.type_activity = type_activity;
            this.type_reply = type_reply;
        }

        public void setCommentResult(Index_classcircle_Bean.CommentResult commentResult, String circleid, String userId, String position) {
            this.commentResult = commentResult;
            this.circleid = circleid;
            this.userId = userId;
            this.position = position;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link color and underline from the paint; the lines below
            // then switch the color to maincolor and remove the underline. When mcontext is null,
            // the default link style stays.
            super.updateDrawState(ds);
            if (mcontext != null) {
                ds.setColor(mcontext.getResources().getColor(R.color.maincolor));  //设置文字颜色
                // 去掉下划线
                ds.setUnderlineText(false);
            }
        }

        @Override
        public void onClick(View widget) {
            MyLog.i("点击事件", "点击事件=" + "CommentClickableSpan");

            // Any missing value or unknown type or side makes the click do nothing.
            if (mcontext != null && circleid != null && userId != null && position != null && commentResult != null
                    && (type_activity == TYPE_adapter_history || type_activity == TYPE_adapter_index || type_activity == TYPE_detail) &&
                    (type_reply == REPLY || type_reply == BEREPLY)) {
                switch (type_activity) {
                    case TYPE_adapter_history: {
                        // On the history screen, navigation is skipped when the clicked user's id
                        // equals the userId given at binding.
                        if (type_reply == REPLY) {
                            if (!userId.equals(commentResult.getReplyUserId())) {
                                Intent intent = new Intent(mcontext, CircleClass_PublishHistory_Activity.class);
                                intent.putExtra("userId", commentResult.getReplyUserId());
                                intent.putExtra("userType", commentResult.getReplyUserType());
                                intent.putExtra("userlogo", commentResult.getReplyUserLogo());
                                intent.putExtra("usernick", commentResult.getReplyUserName());
                                ((Activity) mcontext).startActivityForResult(intent, Index_classcircle_Fragment.REQUEST_INT_FABULISHI);
                            }
                        } else {
                            if (!userId.equals(commentResult.getBeReplyUserId())) {
                                Intent intent = new Intent(mcontext, CircleClass_PublishHistory_Activity.class);
                                intent.putExtra("userId", commentResult.getBeReplyUserId());
                                intent.putExtra("userType", commentResult.getBeReplyUserType());
                                intent.putExtra("userlogo", commentResult.getBeReplyUserLogo());
                                intent.putExtra("usernick", commentResult.getBeReplyUserName());
                                ((Activity) mcontext).startActivityForResult(intent, Index_classcircle_Fragment.REQUEST_INT_FABULISHI);
                            }
                        }
                    }
                    break;
                    // On the index screen, either nickname always opens that user's publish
                    // history, with no id check.
                    case TYPE_adapter_index: {
                        if (type_reply == REPLY) {
                            Intent intent = new Intent(mcontext, CircleClass_PublishHistory_Activity.class);
                            intent.putExtra("userId", commentResult.getReplyUserId());
                            intent.putExtra("userType", commentResult.getReplyUserType());
                            intent.putExtra("userlogo", commentResult.getReplyUserLogo());
                            intent.putExtra("usernick", commentResult.getReplyUserName());
                            ((Activity) mcontext).startActivityForResult(intent, Index_classcircle_Fragment.REQUEST_INT_FABULISHI);
                        } else {
                            Intent intent = new Intent(mcontext, CircleClass_PublishHistory_Activity.class);
                            intent.putExtra("userId", commentResult.getBeReplyUserId());
                            intent.putExtra("userType", commentResult.getBeReplyUserType());
                            intent.putExtra("userlogo", commentResult.getBeReplyUserLogo());
                            intent.putExtra("usernick", commentResult.getBeReplyUserName());
                            ((Activity) mcontext).startActivityForResult(intent, Index_classcircle_Fragment.REQUEST_INT_FABULISHI);
                        }
                    }
                    break;
                    // On the detail screen no new screen opens; the hosting activity, which must
                    // be a CircleClass_Detail_Activity for this cast, gets the clicked user's
                    // type, id and name through settingCommentStr.
                    case TYPE_detail: {
                        if (type_reply == REPLY) {
                            ((CircleClass_Detail_Activity) mcontext).settingCommentStr(commentResult.getReplyUserType(), commentResult.getReplyUserId(), commentResult.getReplyUserName(), true);
                        } else {
                            ((CircleClass_Detail_Activity) mcontext).settingCommentStr(commentResult.getBeReplyUserType(), commentResult.getBeReplyUserId(), commentResult.getBeReplyUserName(), true);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Opens the image viewer for a whole picture set, starting at the tapped picture.
     */
    public static class PicOnClickListener implements View.OnClickListener {
        private Activity mcontext;
        private ArrayList<String> pathList;
        private String pos;

        public PicOnClickListener(Activity mcontext) {
            this.mcontext = mcontext;
        }

        public void setPathList(ArrayList<String> pathList, String pos) {
            this.pathList = pathList;
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            MyLog.i("点击事件", "点击事件=" + "PicOnClickListener");
            if (mcontext != null && pathList != null && pos != null) {
                Intent intent = new Intent(mcontext, ImgLookActivity.class);
                // Each relative path is turned into a full URL with the same base as matchingPic,
                // keeping the list order so the index matches.
                String[] imageUrls = new String[pathList.size()];

                for (int i = 0; i < pathList.size(); i++) {
                    imageUrls[i] = "http://media-host.example/jiaxiaotong" + pathList.get(i);
                    MyLog.i(MyLog.TEST_GETINFO, imageUrls[i] + "      pos=" + pos);
                }
                intent.putExtra("imageUrls", imageUrls);
                // pos was made from an int index in addImage, so it parses back to that index; for
                // example "2" starts the viewer at the third image.
                intent.putExtra("index", Integer.parseInt(pos));
                mcontext.startActivity(intent);
            }
        }
    }

    /**
     * Head-icon click handler; unlike the span, it only reads the commenter (reply) fields of the
     * comment.
     */
    public static class CommentHeadIconOnClickListener implements View.OnClickListener {

        private Activity mcontext;
        private int type;


        private Index_classcircle_Bean.CommentResult commentResult;
        private String circleid;
        private String userId;
        private String position;

        public CommentHeadIconOnClickListener(Activity mcontext, int type) {
            this.mcontext = mcontext;
            this.type = type;
        }

        public void setCommentResult(Index_classcircle_Bean.CommentResult commentResult, String circleid, String userId, String position) {
            this.commentResult = commentResult;
            this.circleid = circleid;
            this.userId = userId;
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // Same guard as the span: nothing happens until a comment is bound or when the type is
            // unknown.
            if (mcontext != null && circleid != null && userId != null && position != null && commentResult != null &&
                    (type == CommentClickableSpan.TYPE_adapter_index || type == CommentClickableSpan.TYPE_adapter_history || type == CommentClickableSpan.TYPE_detail)) {
                switch (type) {
                    case CommentClickableSpan.TYPE_adapter_history: {
                        // On the history screen, no navigation happens when the commenter's id
                        // equals the userId given at binding.
                        if (!userId.equals(commentResult.getReplyUserId())) {
                            Intent intentHistory = new Intent(mcontext, CircleClass_PublishHistory_Activity.class);
                            intentHistory.putExtra("userId", commentResult.getReplyUserId());
                            intentHistory.putExtra("userType", commentResult.getReplyUserType());
                            intentHistory.putExtra("userlogo", commentResult.getReplyUserLogo());
                            intentHistory.putExtra("usernick", commentResult.getReplyUserName());
                            mcontext.startActivityForResult(intentHistory, Index_classcircle_Fragment.REQUEST_INT_FABULISHI);
                        }
                    }
                    break;
                    // On the index screen, the commenter's publish history always opens.
                    case CommentClickableSpan.TYPE_adapter_index: {
                        Intent intentIndex = new Intent(mcontext, CircleClass_PublishHistory_Activity.class);
                        intentIndex.putExtra("userId", commentResult.getReplyUserId());
                        intentIndex.putExtra("userType", commentResult.getReplyUserType());
                        intentIndex.putExtra("userlogo", commentResult.getReplyUserLogo());
                        intentIndex.putExtra("usernick", commentResult.getReplyUserName());
                        mcontext.startActivityForResult(intentIndex, Index_classcircle_Fragment.REQUEST_INT_FABULISHI);
                    }
                    break;
                    // On the detail screen, the commenter's type, id and name go to the hosting
                    // activity through settingCommentStr.
                    case CommentClickableSpan.TYPE_detail: {
                        ((CircleClass_Detail_Activity) mcontext).settingCommentStr(commentResult.getReplyUserType(), commentResult.getReplyUserId(), commentResult.getReplyUserName(), true);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Row click handler: on a list screen it opens the detail page; on the detail page it fills in
     * a reply to the commenter.
     */
    public static class CommentOnClickListener implements View.OnClickListener {

        private Activity mcontext;
        private int type;
        private Index_classcircle_Bean.CommentResult commentResult;
        private String circleid;
        private String userId;
        private String position;

        public CommentOnClickListener(Activity mcontext, int type) {
            this.mcontext = mcontext;
            this.type = type;
        }

        public void setCommentResult(Index_classcircle_Bean.CommentResult commentResult, String circleid, String userId, String position) {
            this.commentResult = commentResult;
            this.circleid = circleid;
            this.userId = userId;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            MyLog.i("点击事件", "点击事件=" + "CommentOnClickListener");
            if (mcontext != null && circleid != null && userId != null && position != null && commentResult != null
                    && (type == CommentClickableSpan.TYPE_adapter_index || type == CommentClickableSpan.TYPE_adapter_history || type == CommentClickableSpan.TYPE_detail)) {
                switch (type) {
                    // The history and index cases fall through to the same code, so both open the
                    // detail screen.
                    case CommentClickableSpan.TYPE_adapter_history:
                    case CommentClickableSpan.TYPE_adapter_index: {
                        Intent intent = new Intent(mcontext, CircleClass_Detail_Activity.class);
                        intent.putExtra("circleid", circleid);
                        intent.putExtra("userId", userId);
                        // The commenter's fields are sent under the beReply keys, so the detail
                        // screen starts with a reply aimed at this commenter; the result comes
                        // back under REQUEST_INT_DETAIL.
                        intent.putExtra("beReplyUserType", commentResult.getReplyUserType());
                        intent.putExtra("beReplyUserId", commentResult.getReplyUserId());
                        intent.putExtra("beReplyNick", commentResult.getReplyUserName());
                        intent.putExtra("position", position);
                        mcontext.startActivityForResult(intent, REQUEST_INT_DETAIL);
                    }
                    break;
                    // Already on the detail screen, so it calls settingCommentStr with the
                    // commenter's fields instead of starting the same screen again.
                    case CommentClickableSpan.TYPE_detail: {
                        ((CircleClass_Detail_Activity) mcontext).settingCommentStr(commentResult.getReplyUserType(), commentResult.getReplyUserId(), commentResult.getReplyUserName(), true);
                    }
                    break;
                }
            }
        }
    }

}
