package cn.valnovia.mamhao.widget;

/**
 * Fragment、Activity容器接口，提供给组件接口调用
 */
public interface IComponentContainer {

	/**
	 * 添加组件
	 * 
	 * @param component
	 */
	public void addComponent(LifeCycleComponent component);

}
