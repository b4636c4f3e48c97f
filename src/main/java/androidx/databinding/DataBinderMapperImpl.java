package androidx.databinding;

/**
 * Stands in for the bootstrap mapper that the data-binding build step generates in every app:
 * DataBindingUtil creates it and it hands each layout to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.telmetia.stingray.DataBinderMapperImpl());
    }
}
