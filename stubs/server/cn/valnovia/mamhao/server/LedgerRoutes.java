package cn.valnovia.mamhao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The member's points (type 0 GB, 1 MC) and beans, each with its ledger newest first (LedgerState). */
class LedgerRoutes {

	static void register(StubServer s) {
		s.route("V1/member/point/queryMemberPoint.htm", req -> {
			Db.Member m = req.login();
			LedgerState st = s.db.state(LedgerState.class);
			int type = req.getInt("type", 0);
			List<LedgerState.Entry> all = newestFirst(st.points(m.memberId, type));
			int size = Math.max(1, req.getInt("pageSize", 10));
			int page = Math.max(1, req.getInt("pageNo", 1));
			JsonArray list = new JsonArray();
			for (LedgerState.Entry e : all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))) {
				JsonObject o = new JsonObject();
				o.addProperty("des", e.des);
				o.addProperty("create_time", e.time);
				o.addProperty("related_no", e.relatedNo);
				o.addProperty("math_operator", e.amount < 0 ? 0 : 1);
				o.addProperty("point_num", Math.abs(e.amount));
				list.add(o);
			}
			JsonObject paging = new JsonObject();
			paging.addProperty("page", page);
			paging.addProperty("size", (all.size() + size - 1) / size);
			JsonObject answer = new JsonObject();
			answer.addProperty("totalPoint", st.pointBalance(m.memberId, type));
			answer.add("page", paging);
			answer.add("list", list);
			return answer;
		});
		s.route("V1/member/mbean/queryMbeanList.htm", req -> {
			Db.Member m = req.login();
			LedgerState st = s.db.state(LedgerState.class);
			List<LedgerState.Entry> all = newestFirst(st.beans(m.memberId));
			int size = Math.max(1, req.getInt("pageSize", 10));
			int from = Math.min(all.size(), (Math.max(1, req.getInt("page", 1)) - 1) * size);
			JsonArray list = new JsonArray();
			for (LedgerState.Entry e : all.subList(from, Math.min(all.size(), from + size))) {
				JsonObject o = new JsonObject();
				o.addProperty("mbeanId", e.id);
				o.addProperty("memberId", m.memberId);
				o.addProperty("titleShow", e.des);
				o.addProperty("des", e.des);
				o.addProperty("beanType", e.beanType);
				o.addProperty("mathOperator", e.amount < 0 ? 2 : 1);
				o.addProperty("mbeanNum", Math.abs(e.amount));
				o.addProperty("mbeanNumShow", (e.amount < 0 ? "-" : "+") + Math.abs(e.amount));
				o.addProperty("relativeNo", e.relatedNo);
				o.addProperty("relativePic", "");
				o.addProperty("createDate", e.time);
				list.add(o);
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("mbeanCount", s.db.state(CommunityRoutes.State.class).beans(m.memberId));
			answer.add("mbeans", list);
			return answer;
		});
	}

	static List<LedgerState.Entry> newestFirst(List<LedgerState.Entry> entries) {
		List<LedgerState.Entry> list = new ArrayList<>(entries);
		Collections.reverse(list);
		return list;
	}
}
