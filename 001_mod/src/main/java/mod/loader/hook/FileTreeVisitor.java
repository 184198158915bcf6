package mod.loader.hook;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import kotlin.jvm.functions.Function2;

/**
 * Each method takes a Function2 for one event of a directory walk, matching java.nio's FileVisitor
 * callbacks.
 */
public interface FileTreeVisitor {

    void postVisitDirectory(Function2<? super Path, ? super IOException, ? extends FileVisitResult> func);

    void preVisitDirectory(Function2<? super Path, ? super BasicFileAttributes, ? extends FileVisitResult> func);

    void visitFile(Function2<? super Path, ? super BasicFileAttributes, ? extends FileVisitResult> func);

    void visitFileFailed(Function2<? super Path, ? super IOException, ? extends FileVisitResult> func);
}
