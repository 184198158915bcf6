package mod.loader.hook;

public final class DormantStub
{
}
