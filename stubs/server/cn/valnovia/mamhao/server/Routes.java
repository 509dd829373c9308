package cn.valnovia.mamhao.server;

/** Each area of the app registers its paths here. */
class Routes {

	static void registerAll(StubServer s) {
		StartRoutes.register(s);
		GoodsRoutes.register(s);
	}
}
