package cn.valnovia.mamhao.server;

/** Refunds of the goods of paid orders. */
class RefundRoutes {

	/** The refund of one goods line. */
	public static class Refund {
	}

	static void register(StubServer s) {
	}

	static boolean hasRefund(OrderRoutes.Order o) {
		for (OrderRoutes.Line l : o.lines) {
			if (l.refund != null) {
				return true;
			}
		}
		return false;
	}
}
