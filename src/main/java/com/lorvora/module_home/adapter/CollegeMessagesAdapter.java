/*
 * Shows a mixed list of message entries in a RecyclerView, picking one of six row layouts from
 * each entry's type string, and passes taps and long presses to listeners the caller supplies.
 * getItemViewType turns the type into a view-type constant. onCreateViewHolder inflates the layout
 * and holder for that constant, and onBindViewHolder works out the same constant again to cast the
 * holder and fill its text. Binding and the holders' click handlers share mData; the handlers read
 * the entry at the holder's current layout position. setData swaps in a new list and addAll
 * appends to it, and each then runs a full notifyDataSetChanged.
 */
package com.lorvora.module_home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvora.data_lib.bean.home.CollegeMessagesBean;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_home.R;

import java.util.ArrayList;
import java.util.List;

public class CollegeMessagesAdapter extends RecyclerView.Adapter {

    /**
     * View-type constants. TYPE_ONE to TYPE_FIVE match the type strings "0" to "4", and TYPE_SIX
     * covers any other value, including null.
     */
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;
    private static final int TYPE_FOUR = 4;
    private static final int TYPE_FIVE = 5;
    private static final int TYPE_SIX = 6;
    private List<CollegeMessagesBean.ListBean> mData;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnAllClickListener onAllClickListener;
    private OnAllLongClickListener onAllLongClickListener;

    /**
     * Optional. Without a long-click listener, onLongClick returns false and a long press falls
     * through to the normal click.
     */
    public void setOnAllLongClickListener(OnAllLongClickListener onAllLongClickListener) {
        this.onAllLongClickListener = onAllLongClickListener;
    }

    public void setOnAllClickListener(OnAllClickListener onAllClickListener) {
        this.onAllClickListener = onAllClickListener;
    }

    /**
     * Keeps the caller's list object itself, so a later addAll appends into that same list.
     */
    public void setData(List<CollegeMessagesBean.ListBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void addAll(List<CollegeMessagesBean.ListBean> data) {
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Delegates with a null list, then puts an empty ArrayList in its place so that getItemCount
     * and addAll have a list to work on.
     */
    public CollegeMessagesAdapter(Context context) {
        this(null, context);
        mData = new ArrayList<>();
    }

    /**
     * Keeps the given list as is; getItemCount and getItemViewType read it directly, so it must be
     * non-null once the adapter is attached.
     */
    public CollegeMessagesAdapter(List<CollegeMessagesBean.ListBean> mData, Context context) {
        this.mData = mData;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemViewType(int position) {
        // Calling equals on the literal means a null type does not throw and falls through to
        // TYPE_SIX. For example, type "3" returns TYPE_FOUR, while type "9" or null returns
        // TYPE_SIX, which inflates item_yymsg_six.
        if ("0".equals(mData.get(position).getType())) {
            return TYPE_ONE;
        } else if ("1".equals(mData.get(position).getType())) {
            return TYPE_TWO;
        } else if ("2".equals(mData.get(position).getType())) {
            return TYPE_THREE;
        } else if ("3".equals(mData.get(position).getType())) {
            return TYPE_FOUR;
        } else if ("4".equals(mData.get(position).getType())) {
            return TYPE_FIVE;
        } else {
            return TYPE_SIX;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Must stay in step with getItemViewType and onBindViewHolder. Each constant maps to one
        // layout and one holder class, and the bind step casts to that class, so adding a type
        // means changing all three methods.
        if (viewType == TYPE_ONE) {
            View view = layoutInflater.inflate(R.layout.item_yymsg_one, null);
            return new OneHolder(view);
        } else if (viewType == TYPE_TWO) {
            View view = layoutInflater.inflate(R.layout.item_yymsg_two, null);
            return new TwoHolder(view);
        } else if (viewType == TYPE_THREE) {
            View view = layoutInflater.inflate(R.layout.item_yymsg_three, null);
            return new ThreeHolder(view);
        } else if (viewType == TYPE_FOUR) {
            View view = layoutInflater.inflate(R.layout.item_yymsg_four, null);
            return new FourHolder(view);
        } else if (viewType == TYPE_FIVE) {
            View view = layoutInflater.inflate(R.layout.item_yymsg_five, null);
            return new FiveHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.item_yymsg_six, null);
            return new SixHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (mData != null && mData.size() > 0) {
            // Calls getItemViewType again instead of testing the holder's class. The cast holds
            // because RecyclerView only binds a holder whose view type matches the one returned
            // for that position.
            if (getItemViewType(i) == TYPE_ONE) {
                OneHolder oneHolder = (OneHolder) viewHolder;
                CollegeMessagesBean.ListBean columnEntity = mData.get(i);
                // getCreateTime and getCurriculumStartTime are strings parsed with Long.parseLong,
                // so a null or non-numeric value throws NumberFormatException and stops the bind.
                // The create time goes through Millis2String and the start time through
                // Millis2StringFull.
                oneHolder.tvTimes.setText(QywkAppUtil.Millis2String(Long.parseLong(columnEntity.getCreateTime())));
                oneHolder.tvKc.setText("课程名称：" + columnEntity.getCurriculumTitle());
                oneHolder.tvSk.setText("上课时间：" + QywkAppUtil.Millis2StringFull(Long.parseLong(columnEntity.getCurriculumStartTime())));
                // The tag marks the row as bound, and the holder's click handlers ignore events
                // while it is null. They take the position from getLayoutPosition, not from this
                // value.
                oneHolder.itemView.setTag(i);
            } else if (getItemViewType(i) == TYPE_TWO) {
                TwoHolder twoHolder = (TwoHolder) viewHolder;
                CollegeMessagesBean.ListBean columnEntity = mData.get(i);
                twoHolder.tvTimes.setText(QywkAppUtil.Millis2String(Long.parseLong(columnEntity.getCreateTime())));
                // TextUtils.isEmpty is true for both null and "", so such names show empty
                // brackets 【】 and never reach QywkAppUtil.toAsterisk.
                if (TextUtils.isEmpty(columnEntity.getCollegeRoomName())) {
                    twoHolder.tvZbj.setText("直播间【】的课程已购买成功");
                } else {
                    twoHolder.tvZbj.setText("直播间【" + QywkAppUtil.toAsterisk(columnEntity.getCollegeRoomName()) + "】的课程已购买成功");
                }

                twoHolder.tvKc.setText("课程名称：" + columnEntity.getCurriculumTitle());
                // equals is called on the "0" literal, so a null curriculumIsfree is treated as
                // paid. Any value other than "0" shows the price followed by 微币; for
                // example, price "30" gives 课程价格：30微币.
                if ("0".equals(columnEntity.getCurriculumIsfree())) {
                    twoHolder.tvJg.setText("课程价格：免费");
                } else {
                    twoHolder.tvJg.setText("课程价格：" + columnEntity.getCurriculumPrice() + "微币");
                }
                twoHolder.tvSk.setText("上课时间：" + QywkAppUtil.Millis2StringFull(Long.parseLong(columnEntity.getCurriculumStartTime())));
                twoHolder.itemView.setTag(i);
            } else if (getItemViewType(i) == TYPE_THREE) {
                // Column purchase row. It shows the room name, column title and column price, and
                // has no class-time line, because ThreeHolder has no tvSk.
                ThreeHolder threeHolder = (ThreeHolder) viewHolder;
                CollegeMessagesBean.ListBean columnEntity = mData.get(i);
                threeHolder.tvTimes.setText(QywkAppUtil.Millis2String(Long.parseLong(columnEntity.getCreateTime())));
                if (TextUtils.isEmpty(columnEntity.getCollegeRoomName())) {
                    threeHolder.tvZbj.setText("直播间【】的课程已购买成功");
                } else {
                    threeHolder.tvZbj.setText("直播间【" + QywkAppUtil.toAsterisk(columnEntity.getCollegeRoomName()) + "】的课程已购买成功");
                }

                threeHolder.tvZl.setText("专栏名称:" + columnEntity.getColumnTitle());
                // The same free check as for courses, applied to the column fields. "0" shows 免费,
                // and any other value, null included, shows the column price followed by 微币.
                if ("0".equals(columnEntity.getColumnIsfree())) {
                    threeHolder.tvJg.setText("专栏价格：免费");
                } else {
                    threeHolder.tvJg.setText("专栏价格：" + columnEntity.getColumnPrice() + "微币");
                }

                threeHolder.itemView.setTag(i);
            } else if (getItemViewType(i) == TYPE_FOUR) {
                // The TYPE_FOUR, TYPE_FIVE and TYPE_SIX branches bind the same content: the course
                // title into tvZl, the price or free label into tvJg and the start time into tvSk.
                // They differ only in the layout and holder class that carry it. These holders
                // look up tvZbj, but no branch fills it.
                FourHolder fourHolder = (FourHolder) viewHolder;
                CollegeMessagesBean.ListBean columnEntity = mData.get(i);
                fourHolder.tvTimes.setText(QywkAppUtil.Millis2String(Long.parseLong(columnEntity.getCreateTime())));
                fourHolder.tvZl.setText("课程名称：" + columnEntity.getCurriculumTitle());
                if ("0".equals(columnEntity.getCurriculumIsfree())) {
                    fourHolder.tvJg.setText("课程价格：免费");
                } else {
                    fourHolder.tvJg.setText("课程价格：" + columnEntity.getCurriculumPrice() + "微币");
                }
                fourHolder.tvSk.setText("上课时间：" + QywkAppUtil.Millis2StringFull(Long.parseLong(columnEntity.getCurriculumStartTime())));
                fourHolder.itemView.setTag(i);
            } else if (getItemViewType(i) == TYPE_FIVE) {
                FiveHolder fiveHolder = (FiveHolder) viewHolder;
                CollegeMessagesBean.ListBean columnEntity = mData.get(i);
                fiveHolder.tvTimes.setText(QywkAppUtil.Millis2String(Long.parseLong(columnEntity.getCreateTime())));
                fiveHolder.tvZl.setText("课程名称：" + columnEntity.getCurriculumTitle());
                if ("0".equals(columnEntity.getCurriculumIsfree())) {
                    fiveHolder.tvJg.setText("课程价格：免费");
                } else {
                    fiveHolder.tvJg.setText("课程价格：" + columnEntity.getCurriculumPrice() + "微币");
                }
                fiveHolder.tvSk.setText("上课时间：" + QywkAppUtil.Millis2StringFull(Long.parseLong(columnEntity.getCurriculumStartTime())));
                fiveHolder.itemView.setTag(i);
            } else if (getItemViewType(i) == TYPE_SIX) {
                SixHolder sixHolder = (SixHolder) viewHolder;
                CollegeMessagesBean.ListBean columnEntity = mData.get(i);
                sixHolder.tvTimes.setText(QywkAppUtil.Millis2String(Long.parseLong(columnEntity.getCreateTime())));
                sixHolder.tvZl.setText("课程名称：" + columnEntity.getCurriculumTitle());
                if ("0".equals(columnEntity.getCurriculumIsfree())) {
                    sixHolder.tvJg.setText("课程价格：免费");
                } else {
                    sixHolder.tvJg.setText("课程价格：" + columnEntity.getCurriculumPrice() + "微币");
                }
                sixHolder.tvSk.setText("上课时间：" + QywkAppUtil.Millis2StringFull(Long.parseLong(columnEntity.getCurriculumStartTime())));
                sixHolder.itemView.setTag(i);
            }
        }


    }

    @Override
    public int getItemCount() {
        // Reads mData.size() directly. The one-argument constructor guarantees a list; with the
        // two-argument one, the caller must pass one.
        return mData.size();
    }


    /**
     * Each holder registers itself in its constructor as the click and long-click listener for its
     * whole row. The adapter's listener fields are read when an event happens, so the listeners
     * can be set after rows exist.
     */
    class OneHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView tvTimes;
        private TextView tvKc;
        private TextView tvSk;

        public OneHolder(View v) {
            super(v);
            tvTimes = v.findViewById(R.id.tvTimes);
            tvKc = v.findViewById(R.id.tvKc);
            tvSk = v.findViewById(R.id.tvSk);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Runs only when a listener is set and the row is bound, since the tag stays null
            // until onBindViewHolder sets it. The entry is looked up by getLayoutPosition at tap
            // time, not by the index from the bind.
            if (onAllClickListener != null) {
                if (v.getTag() != null) {
                    onAllClickListener.onAllClickListener(v, getLayoutPosition(), mData.get(getLayoutPosition()));
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true only when the long-click listener was called, which consumes the press
            // so no click follows. Returning false lets the normal click fire when the finger
            // lifts.
            if (onAllLongClickListener != null) {
                if (v.getTag() != null) {
                    onAllLongClickListener.onAllLongClickListener(v, getLayoutPosition(), mData.get(getLayoutPosition()));
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Course purchase row with room name, course title, price and start time. Its click and
     * long-click handling is the same as OneHolder's.
     */
    class TwoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView tvTimes, tvZbj, tvKc, tvJg, tvSk;

        public TwoHolder(View v) {
            super(v);
            tvTimes = v.findViewById(R.id.tvTimes);
            tvZbj = v.findViewById(R.id.tvZbj);
            tvKc = v.findViewById(R.id.tvKc);
            tvJg = v.findViewById(R.id.tvJg);
            tvSk = v.findViewById(R.id.tvSk);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onAllClickListener != null) {
                if (v.getTag() != null) {
                    onAllClickListener.onAllClickListener(v, getLayoutPosition(), mData.get(getLayoutPosition()));
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (onAllLongClickListener != null) {
                if (v.getTag() != null) {
                    onAllLongClickListener.onAllLongClickListener(v, getLayoutPosition(), mData.get(getLayoutPosition()));
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Column purchase row; it has no start-time field, which matches the TYPE_THREE bind branch.
     */
    class ThreeHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView tvTimes, tvZbj, tvZl, tvJg;

        public ThreeHolder(View v) {
            super(v);
            tvTimes = v.findViewById(R.id.tvTimes);
            tvZbj = v.findViewById(R.id.tvZbj);
            tvZl = v.findViewById(R.id.tvZl);
            tvJg = v.findViewById(R.id.tvJg);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onAllClickListener != null) {
                if (v.getTag() != null) {
                    onAllClickListener.onAllClickListener(v, getLayoutPosition(), mData.get(getLayoutPosition()));
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (onAllLongClickListener != null) {
                if (v.getTag() != null) {
                    onAllLongClickListener.onAllLongClickListener(v, getLayoutPosition(), mData.get(getLayoutPosition()));
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Holds the same five fields as FiveHolder and SixHolder. Each view type still gets its own
     * holder class, because the casts in onBindViewHolder rely on it.
     */
    class FourHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView tvTimes, tvZbj, tvZl, tvJg, tvSk;

        public FourHolder(View v) {
            super(v);
            tvTimes = v.findViewById(R.id.tvTimes);
            tvZbj = v.findViewById(R.id.tvZbj);
            tvZl = v.findViewById(R.id.tvZl);
            tvJg = v.findViewById(R.id.tvJg);
            tvSk = v.findViewById(R.id.tvSk);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onAllClickListener != null) {
                if (v.getTag() != null) {
                    onAllClickListener.onAllClickListener(v, getLayoutPosition(), mData.get(getLayoutPosition()));
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (onAllLongClickListener != null) {
                if (v.getTag() != null) {
                    onAllLongClickListener.onAllLongClickListener(v, getLayoutPosition(), mData.get(getLayoutPosition()));
                    return true;
                }
            }
            return false;
        }
    }


    /**
     * TYPE_FIVE holder; its fields and event handling match FourHolder's.
     */
    class FiveHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView tvTimes, tvZbj, tvZl, tvJg, tvSk;

        public FiveHolder(View v) {
            super(v);
            tvTimes = v.findViewById(R.id.tvTimes);
            tvZbj = v.findViewById(R.id.tvZbj);
            tvZl = v.findViewById(R.id.tvZl);
            tvJg = v.findViewById(R.id.tvJg);
            tvSk = v.findViewById(R.id.tvSk);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onAllClickListener != null) {
                if (v.getTag() != null) {
                    onAllClickListener.onAllClickListener(v, getLayoutPosition(), mData.get(getLayoutPosition()));
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (onAllLongClickListener != null) {
                if (v.getTag() != null) {
                    onAllLongClickListener.onAllLongClickListener(v, getLayoutPosition(), mData.get(getLayoutPosition()));
                    return true;
                }
            }
            return false;
        }
    }


    /**
     * TYPE_SIX holder, used for every type string other than "0" to "4". Its fields and event
     * handling match FourHolder's.
     */
    class SixHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView tvTimes, tvZbj, tvZl, tvJg, tvSk;

        public SixHolder(View v) {
            super(v);
            tvTimes = v.findViewById(R.id.tvTimes);
            tvZbj = v.findViewById(R.id.tvZbj);
            tvZl = v.findViewById(R.id.tvZl);
            tvJg = v.findViewById(R.id.tvJg);
            tvSk = v.findViewById(R.id.tvSk);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onAllClickListener != null) {
                if (v.getTag() != null) {
                    onAllClickListener.onAllClickListener(v, getLayoutPosition(), mData.get(getLayoutPosition()));
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (onAllLongClickListener != null) {
                if (v.getTag() != null) {
                    onAllLongClickListener.onAllLongClickListener(v, getLayoutPosition(), mData.get(getLayoutPosition()));
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Receives the tapped row view, the holder's layout position at tap time and the entry at that
     * position in mData.
     */
    public interface OnAllClickListener {
        void onAllClickListener(View view, int position, CollegeMessagesBean.ListBean columnEntity);

    }

    /**
     * Long-press counterpart. Whatever the listener does, the holder returns true from onLongClick
     * after calling it, so the press is always consumed.
     */
    public interface OnAllLongClickListener {
        void onAllLongClickListener(View view, int position, CollegeMessagesBean.ListBean columnEntity);

    }
}
