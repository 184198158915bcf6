package mod.loader.hook;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Each method takes a Block for one event of a directory walk, matching java.nio's FileVisitor
 * callbacks.
 */
public interface FileTreeVisitor {

    void postVisitDirectory(Block<? super Path, ? super IOException, ? extends FileVisitResult> func);

    void preVisitDirectory(Block<? super Path, ? super BasicFileAttributes, ? extends FileVisitResult> func);

    void visitFile(Block<? super Path, ? super BasicFileAttributes, ? extends FileVisitResult> func);

    void visitFileFailed(Block<? super Path, ? super IOException, ? extends FileVisitResult> func);
}
