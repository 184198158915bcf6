/*
 * A mutable holder for a single int value, which code in the same package can read and write.
 */
package mod.loader.hook;

/**
 * 该类的实例包含一个整数值。
 */
public class IntBox extends Object {
    int value;

    /** 构造函数，初始化一个新分配的IntBox对象。*/
    public IntBox(int value) {
        this.value = value;
    }
}
