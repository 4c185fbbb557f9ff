package com.prideto.wear.util;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

public abstract class MyCallBack {
    public interface onFinish{
        /**
         * A single callback delivers the success flag, the result and validate objects, a count
         * and a message all together.
         */
        void onResult(boolean taskSuc,JSONObject resultObj,JSONObject validate,int count,String msg);
    }
    public interface slectClick{
        void click(int position);
    }
    public interface slectClickWithEntity{
        void click(int position,Object object);
    }
    public interface rvSlectClick{
        void click(int position, RecyclerView.ViewHolder viewHolder);
    }
    public interface selectDate{
        void click(String date,long time);
    }

    //修改列表项的文字
    public interface editList{
        /**
         * Reports the text entered for the item at position, with the id the edit was opened for.
         */
        void edit(int position,int id,String text);
    }
}
