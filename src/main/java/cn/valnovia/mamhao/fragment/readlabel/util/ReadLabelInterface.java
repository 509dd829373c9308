/*
 * Declares one callback that receives an int position.
 */
package cn.valnovia.mamhao.fragment.readlabel.util;

public interface ReadLabelInterface
{
    public void labelTemplateCall(int position);
}
