package androidx.databinding;

/** App-level glue that DataBindingUtil instantiates (normally generated into the app module): one mapper per module with layouts. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.elvalia.billinguilib.DataBinderMapperImpl());
        addMapper(new com.elvalia.dialogslib.DataBinderMapperImpl());
    }
}
