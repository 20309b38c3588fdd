package app.reflect;

/**
 * Having one abstract method, this can be implemented with a lambda.
 */
public interface TypeDescriptorFactory {

    /**
     * Создает описание сущности для заданного класса.
     */
    public TypeDescriptor describe(Class<?> persistentClass);
}
