package mod.loader.hook;

public final class ResourceStubD extends Object {
}
