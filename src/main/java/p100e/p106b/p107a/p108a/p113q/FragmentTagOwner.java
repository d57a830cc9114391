package p100e.p106b.p107a.p108a.p113q;

/** Implemented by Fragments that provide their own tag */
public interface FragmentTagOwner {
    /**
     * Tag used to register and find this fragment; it should be unique per fragment type.
     */
    String getFragmentTag();
}
