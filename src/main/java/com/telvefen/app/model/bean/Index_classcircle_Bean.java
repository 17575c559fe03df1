/*
 * Parses grade circle entries from a server reply and prepares their image path lists.
 * getListByJsonArrayStr reads data.gradeCircles as a list, and getListByJsonObjectStr reads
 * data.gradeCircle as one entry. Both let Gson fill the fields, including the nested CommentResult
 * items, and then split the comma-joined path into pathList. The bean and CommentResult both
 * implement Serializable, so a parsed entry can be passed on whole.
 */
package com.telvefen.app.model.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvefen.app.common.util.DataUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级圈动态bean
 * 
 * 
 */
public class Index_classcircle_Bean implements Serializable
{

    private String commentAmount;
    /**
     * Gson builds the bean through its no-argument constructor, so these "" defaults and the empty
     * lists remain when a key is absent from the JSON.
     */
    private String content = "";
    private String createTime = "";
    private String id;
    private String path; // 班级圈动态图片路径，以逗号分隔
    private String praiseAmount;
    private String status;
    private String userId;
    private String userType;
    private String gcpId;
    private String userLogoPath = "";
    private String userName = "";
    /**
     * Filled by Gson from a commentResults array in the same JSON object; each element becomes a
     * CommentResult.
     */
    private ArrayList<CommentResult> commentResults = new ArrayList<CommentResult>();
    /**
     * Gson does not derive this list from path. The parse methods append the pieces of path after
     * Gson is done, so any pathList sent in the JSON comes first.
     */
    private ArrayList<String> pathList = new ArrayList<String>();

    @Override
    public String toString()
    {
        // Prints every field, with both lists rendered by ArrayList.toString, so a bean whose
        // pathList holds a.jpg shows pathList=[a.jpg].
        return "Index_classcircle_Bean{" + "commentAmount='" + this.commentAmount + '\''
            + ", content='" + this.content + '\'' + ", createTime='" + this.createTime + '\''
            + ", id='" + this.id + '\'' + ", path='" + this.path + '\'' + ", praiseAmount='"
            + this.praiseAmount + '\'' + ", status='" + this.status + '\'' + ", userId='"
            + this.userId + '\'' + ", userLogoPath='" + this.userLogoPath + '\'' + ", userName='"
            + this.userName + '\'' + ", userType='" + this.userType + '\'' + ", gcpId='" + this.gcpId + '\''
            + ", commentResults=" + this.commentResults + ", pathList=" + this.pathList + '}';
    }

    /**
     * Throws JSONException when resultJson has no "data" object or that object has no
     * "gradeCircles" array. An empty array yields an empty list.
     */
    public static ArrayList<Index_classcircle_Bean> getListByJsonArrayStr(
        final JSONObject resultJson) throws JSONException {
        final ArrayList<Index_classcircle_Bean> classcircleList = new ArrayList<Index_classcircle_Bean>();

        // A Gson with default settings: JSON keys must match the field names exactly, and unknown
        // keys are ignored.
        final Gson gson = new Gson();
        final JSONArray jsonArray =
            resultJson.getJSONObject("data").getJSONArray("gradeCircles");

        if (jsonArray != null)
        {
            // The TypeToken gives Gson the element type, so each array element becomes an
            // Index_classcircle_Bean, not a map.
            final ArrayList<Index_classcircle_Bean> tempList =
                gson.fromJson(jsonArray.toString(),
                    new TypeToken<ArrayList<Index_classcircle_Bean>>() {}.getType());
            classcircleList.addAll(tempList);
        }

        // ***************班级圈图片ArryList add
        for (int i = 0; i < classcircleList.size(); i++)
        {
            // An entry whose path fails DataUtil.isnotnull keeps its pathList unchanged.
            if (DataUtil.isnotnull(classcircleList.get(i).getPath()))
            {
                // String.split drops trailing empty pieces but keeps leading and inner ones.
                // Example: "a.jpg,b.jpg" gives two entries, "a.jpg,b.jpg," also gives two, and
                // ",a.jpg" gives "" then "a.jpg".
                final String[] pathshuzu = classcircleList.get(i).getPath().split(",");
                for (int h = 0; h < pathshuzu.length; h++)
                {
                    // Pieces are appended in their order within path, so index 0 holds the first
                    // path.
                    classcircleList.get(i).getPathList().add(pathshuzu[h]);
                }
            }
        }

        return classcircleList;
    }

    /**
     * Reads the single object at data.gradeCircle and throws JSONException if "data" or
     * "gradeCircle" is missing or is not an object. It never returns null: when no bean is parsed,
     * it returns a new bean with default values.
     */
    public static Index_classcircle_Bean getListByJsonObjectStr(final JSONObject resultJson)
        throws JSONException {
        Index_classcircle_Bean classcircleBean = null;
        final Gson gson = new Gson();
        final JSONObject jsonObject =
            resultJson.getJSONObject("data").getJSONObject("gradeCircle");

        if (jsonObject != null)
        {
            classcircleBean =
                gson.fromJson(jsonObject.toString(), Index_classcircle_Bean.class);

        }

        // ***************班级圈图片ArryList add
        if (DataUtil.isnotnull(classcircleBean)
            && DataUtil.isnotnull(classcircleBean.getPath()))
        {
            // The same split as in the list parser, applied to this one bean, so both methods
            // return pathList in the same form.
            final String[] pathshuzu = classcircleBean.getPath().split(",");
            for (int h = 0; h < pathshuzu.length; h++)
            {
                classcircleBean.getPathList().add(pathshuzu[h]);
            }
        }

        if (classcircleBean == null)
        {
            // Fallback so callers can use the result without a null check; its path is null and
            // its lists are empty.
            classcircleBean = new Index_classcircle_Bean();
        }

        return classcircleBean;
    }

    public String getCommentAmount()
    {
        return this.commentAmount;
    }

    public void setCommentAmount(final String commentAmount)
    {
        this.commentAmount = commentAmount;
    }

    public String getContent()
    {
        return this.content;
    }

    public void setContent(final String content)
    {
        this.content = content;
    }

    public String getCreateTime()
    {
        return this.createTime;
    }

    public void setCreateTime(final String createTime)
    {
        this.createTime = createTime;
    }

    public String getId()
    {
        return this.id;
    }

    public void setId(final String id)
    {
        this.id = id;
    }

    public String getPath()
    {
        return this.path;
    }

    public void setPath(final String path)
    {
        this.path = path;
    }

    public String getPraiseAmount()
    {
        return this.praiseAmount;
    }

    public void setPraiseAmount(final String praiseAmount)
    {
        this.praiseAmount = praiseAmount;
    }

    public String getStatus()
    {
        return this.status;
    }

    public void setStatus(final String status)
    {
        this.status = status;
    }

    public String getUserId()
    {
        return this.userId;
    }

    public void setUserId(final String userId)
    {
        this.userId = userId;
    }

    public String getUserLogoPath()
    {
        return this.userLogoPath;
    }

    public void setUserLogoPath(final String userLogoPath)
    {
        this.userLogoPath = userLogoPath;
    }

    public String getUserName()
    {
        return this.userName;
    }

    public void setUserName(final String userName)
    {
        this.userName = userName;
    }

    public String getUserType()
    {
        return this.userType;
    }

    public void setUserType(final String userType)
    {
        this.userType = userType;
    }

    public String getGcpId()
    {
        return this.gcpId;
    }

    public void setGcpId(final String gcpId)
    {
        this.gcpId = gcpId;
    }

    public ArrayList<CommentResult> getCommentResults()
    {
        return this.commentResults;
    }

    public void setCommentResults(final ArrayList<CommentResult> commentResults)
    {
        this.commentResults = commentResults;
    }

    /**
     * Returns the stored list itself; the parse methods add the split paths to the bean through
     * this getter.
     */
    public ArrayList<String> getPathList()
    {
        return this.pathList;
    }

    /**
     * Replaces the list outright and drops any entries split from path earlier; path itself is not
     * changed.
     */
    public void setPathList(final ArrayList<String> pathList)
    {
        this.pathList = pathList;
    }

    /**
     * One comment item as Gson reads it from a commentResults element. Its fields map one-to-one
     * to JSON keys of the same name and stay null when a key is absent.
     */
    public class CommentResult implements Serializable
    {

        private String beReplyUserId;
        private String beReplyUserLogo;
        private String beReplyUserName;
        private String beReplyUserType;
        private String content;
        private String createTime;
        private String gccContent;
        private String gccId;
        private String gradeCircleId;
        private String id;
        private String replyUserId;
        private String replyUserLogo;
        private String replyUserName;
        private String replyUserType;

        public String getBeReplyUserId()
        {
            return this.beReplyUserId;
        }

        public void setBeReplyUserId(final String beReplyUserId)
        {
            this.beReplyUserId = beReplyUserId;
        }

        public String getBeReplyUserLogo()
        {
            return this.beReplyUserLogo;
        }

        public void setBeReplyUserLogo(final String beReplyUserLogo)
        {
            this.beReplyUserLogo = beReplyUserLogo;
        }

        public String getBeReplyUserName()
        {
            return this.beReplyUserName;
        }

        public void setBeReplyUserName(final String beReplyUserName)
        {
            this.beReplyUserName = beReplyUserName;
        }

        public String getBeReplyUserType()
        {
            return this.beReplyUserType;
        }

        public void setBeReplyUserType(final String beReplyUserType)
        {
            this.beReplyUserType = beReplyUserType;
        }

        public String getContent()
        {
            return this.content;
        }

        public void setContent(final String content)
        {
            this.content = content;
        }

        public String getCreateTime()
        {
            return this.createTime;
        }

        public void setCreateTime(final String createTime)
        {
            this.createTime = createTime;
        }

        public String getGccContent()
        {
            return this.gccContent;
        }

        public void setGccContent(final String gccContent)
        {
            this.gccContent = gccContent;
        }

        public String getGccId()
        {
            return this.gccId;
        }

        public void setGccId(final String gccId)
        {
            this.gccId = gccId;
        }

        public String getGradeCircleId()
        {
            return this.gradeCircleId;
        }

        public void setGradeCircleId(final String gradeCircleId)
        {
            this.gradeCircleId = gradeCircleId;
        }

        public String getId()
        {
            return this.id;
        }

        public void setId(final String id)
        {
            this.id = id;
        }

        public String getReplyUserId()
        {
            return this.replyUserId;
        }

        public void setReplyUserId(final String replyUserId)
        {
            this.replyUserId = replyUserId;
        }

        public String getReplyUserLogo()
        {
            return this.replyUserLogo;
        }

        public void setReplyUserLogo(final String replyUserLogo)
        {
            this.replyUserLogo = replyUserLogo;
        }

        public String getReplyUserName()
        {
            return this.replyUserName;
        }

        public void setReplyUserName(final String replyUserName)
        {
            this.replyUserName = replyUserName;
        }

        public String getReplyUserType()
        {
            return this.replyUserType;
        }

        public void setReplyUserType(final String replyUserType)
        {
            this.replyUserType = replyUserType;
        }
    }
}
