package cn.valnovia.mamhao.server;

/** Each area of the app registers its paths here. */
class Routes {

	static void registerAll(StubServer s) {
		StartRoutes.register(s);
		ChatRoutes.register(s);
		HomeRoutes.register(s);
		MonthRoutes.register(s);
		ReadRoutes.register(s);
		UpdateRoutes.register(s);
		CommunityRoutes.register(s);
		AddressRoutes.register(s);
		LoginRoutes.register(s);
		VipRoutes.register(s);
		GoodsRoutes.register(s);
		ChipsRoutes.register(s);
		CouponsRoutes.register(s);
		OrderRoutes.register(s);
		// last: the shop follows hand the other collects on to the handlers registered before
		StoreRoutes.register(s);
	}
}
