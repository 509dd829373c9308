/*
 * Builds sample label data for three reading phases without any network call. GetReadLable takes
 * an index from 1 to 3. For that index it fills a phase number, a phase name and 30 generated
 * ReadLable entries that share one picture URL, color string and template value. Any other index
 * matches no case, so the result keeps the fields a new GetReadLable starts with.
 */
package cn.valnovia.mamhao.fragment.readtypes.util;

import cn.valnovia.mamhao.fragment.readtypes.domain.GetReadLable;
import cn.valnovia.mamhao.fragment.readtypes.domain.ReadLable;

import java.util.ArrayList;
import java.util.List;

/***
 * 功能描述: 阅读模拟数据类
 */
public class ReadTypeUtil {
	public static GetReadLable GetReadLable(int index){
		GetReadLable readlabel = new GetReadLable();
		switch (index) {
		case 1:
			readlabel.bigPhase=1;
			readlabel.phaseName="备孕";
			List<ReadLable>labels=new ArrayList<ReadLable>();
			// Each case makes exactly 30 labels, with i running from 0 to 29 and used for both
			// name and id suffixes.
			for (int i = 0; i < 30; i++) {
				ReadLable lable=new ReadLable();
				lable.labelPic="http://img3.imgtn.bdimg.com/it/u=3266837004,1536648811&fm=21&gp=0.jpg";		
				lable.labelColor="0xffffffff";
				lable.labelName="哈哈哈"+i;
				// The id is string concatenation, not addition. For example, i = 5 gives "2115".
				// The same ids repeat across the three cases, so they are unique only within one
				// phase.
				lable.labelId="211"+i;
				lable.labelTemplate=1;
				labels.add(lable);
			}
			readlabel.dataList=labels;
			break;
			
		case 2:
			readlabel.bigPhase=2;
			readlabel.phaseName="怀孕";
			List<ReadLable>labels1=new ArrayList<ReadLable>();
			for (int i = 0; i < 30; i++) {
				ReadLable lable=new ReadLable();
				lable.labelPic="http://img0.imgtn.bdimg.com/it/u=3329191238,3434344472&fm=21&gp=0.jpg";		
				lable.labelColor="0xffffffff";
				lable.labelName="嘿嘿嘿"+i;
				lable.labelId="211"+i;
				lable.labelTemplate=1;
				labels1.add(lable);
			}
			readlabel.dataList=labels1;
			break;
		case 3:
			// Case 3 sets bigPhase to 1, the same value as case 1, so bigPhase alone does not
			// identify which case built the result.
			readlabel.bigPhase=1;
			readlabel.phaseName="育儿";
			List<ReadLable>labels2=new ArrayList<ReadLable>();
			for (int i = 0; i < 30; i++) {
				ReadLable lable=new ReadLable();
				lable.labelPic="http://pic36.nipic.com/20131220/2531170_113332068325_2.jpg";		
				lable.labelColor="0xffffffff";
				lable.labelName="吼吼吼"+i;
				lable.labelId="211"+i;
				lable.labelTemplate=1;
				labels2.add(lable);
			}
			readlabel.dataList=labels2;
			break;
		}
		return readlabel;
		
	}
}
