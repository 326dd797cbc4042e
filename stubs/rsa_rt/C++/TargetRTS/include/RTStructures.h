/*
 * Stand-in for the TargetRTS (the UML-RT C++ run-time library): the type descriptor
 * structures that the model compiler's generated code declares its types with.
 * Only what the generated code of classes and enumerations uses is declared.
 */
#ifndef RTStructures_h
#define RTStructures_h

#include <stddef.h>
#include <new>

#ifndef OBJECT_DECODE
#define OBJECT_DECODE 1
#endif
#ifndef OBJECT_ENCODE
#define OBJECT_ENCODE 1
#endif

struct RTObject_class;
struct RTTypeModifier;
class RTDecoding;
class RTEncoding;

typedef int RTVersionId;
typedef size_t RTFieldOffset;
typedef const RTObject_class * ( * RTSuperAccessFunction )( void );
typedef void ( * RTInitFunction )( const RTObject_class *, void * );
typedef void ( * RTCopyFunction )( const RTObject_class *, void *, const void * );
typedef int ( * RTDecodeFunction )( const RTObject_class *, void *, RTDecoding * );
typedef int ( * RTEncodeFunction )( const RTObject_class *, const void *, RTEncoding * );
typedef void ( * RTDestroyFunction )( const RTObject_class *, void * );

#define RTOffsetOf( type, field ) ( (RTFieldOffset)offsetof( type, field ) )

struct RTFieldDescriptor
{
	const char * name;
	RTFieldOffset offset;
	const RTObject_class * type;
	const RTTypeModifier * modifier;
};

struct RTObject_class
{
	const RTObject_class * super;
	RTSuperAccessFunction superAccess;
	const char * name;
	RTVersionId version;
	RTFieldOffset size;
	RTInitFunction init;
	RTCopyFunction copy;
#if OBJECT_DECODE
	RTDecodeFunction decode;
#endif
#if OBJECT_ENCODE
	RTEncodeFunction encode;
#endif
	RTDestroyFunction destroy;
	int numFields;
	const RTFieldDescriptor * fields;
};

/* descriptors of the primitive types */
extern const RTObject_class RTType_bool;
extern const RTObject_class RTType_char;
extern const RTObject_class RTType_RTpchar;
extern const RTObject_class RTType_double;
extern const RTObject_class RTType_float;
extern const RTObject_class RTType_int;
extern const RTObject_class RTType_long;
extern const RTObject_class RTType_short;
extern const RTObject_class RTType_unsigned;
extern const RTObject_class RTType_RTuchar;
extern const RTObject_class RTType_RTulong;
extern const RTObject_class RTType_RTushort;
extern const RTObject_class RTType_void;
extern const RTObject_class RTType_RTpvoid;

/* functions of the descriptors */
int RTstruct_decode( const RTObject_class *, void *, RTDecoding * );
int RTstruct_encode( const RTObject_class *, const void *, RTEncoding * );
int RTenum_decode( const RTObject_class *, void *, RTDecoding * );
int RTenum_encode( const RTObject_class *, const void *, RTEncoding * );
void RTnop_destroy( const RTObject_class *, void * );

/* registers a type descriptor for decoding */
class RTTypeInstaller
{
public:
	RTTypeInstaller( const RTObject_class & type );
};

#endif /* RTStructures_h */
