/*
 * Callback type for binding one item of type T at a given list position.
 */
package cn.lorvaria.minecraftassist.adapter;

public abstract class  YunViewHolderInject<T> {
	
	public  abstract void loadData(T t,int position);

}
