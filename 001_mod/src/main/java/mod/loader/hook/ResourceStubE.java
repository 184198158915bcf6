package mod.loader.hook;

public final class ResourceStubE extends Object {
}
